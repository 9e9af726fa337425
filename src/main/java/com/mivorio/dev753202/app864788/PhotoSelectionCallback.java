/*
 * Passes the tapped grid cell's position to whoever opens that photo.
 */
package com.mivorio.dev753202.app864788;

/** Told which grid position was tapped. */
public interface PhotoSelectionCallback {
    void onPhotoSelected(int position);
}
