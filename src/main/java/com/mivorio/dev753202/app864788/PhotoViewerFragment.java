/*
 * newInstance puts the path, title, caption and caption flag in the arguments Bundle, which
 * survives recreation, while the shared ImageCache goes in a field that recreation loses.
 * onCreateView tags the ImageView with the path, asks the cache, and either shows a cached
 * drawable at once or leaves the started ImageLoadTask to fill it later. setCaptionVisible writes
 * the flag back to the arguments and toggles the two text views while they exist.
 */
package com.mivorio.dev753202.app864788;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: the photo, its title and its caption. A long-press on the photo opens
 * the viewer's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ASSET_PATH = "asset_path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTION_VISIBLE = "caption_visible";

    /**
     * Held outside the Bundle, so it is null after the system recreates the fragment through its
     * no-argument constructor.
     */
    private ImageCache imageCache;
    private TextView titleView;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
            boolean captionVisible, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ASSET_PATH, assetPath);
        arguments.putString(TITLE, title);
        arguments.putString(CAPTION, caption);
        arguments.putBoolean(CAPTION_VISIBLE, captionVisible);
        fragment.setArguments(arguments);
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        Bundle arguments = getArguments();
        String path = arguments.getString(ASSET_PATH);
        // A page restored after recreation has no cache handed in.
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getContext());
        }
        ImageView photo = view.findViewById(R.id.photo);
        // The tag is set before the lookup because the task that getDrawable may start checks this
        // tag when it delivers the image.
        photo.setTag(path);
        BitmapDrawable image = imageCache.getDrawable(path, new ImageLoadTask(photo, path));
        if (image != null) {
            photo.setImageDrawable(image);
            // A cached image fills the view now, and clearing the tag stops any other task for
            // this path from replacing it later.
            photo.setTag(null);
        }
        // Registered on the activity, so the activity's context-menu callbacks handle the
        // long-press, not this fragment.
        getActivity().registerForContextMenu(photo);

        titleView = view.findViewById(R.id.title);
        captionView = view.findViewById(R.id.caption);
        titleView.setText(arguments.getString(TITLE));
        captionView.setText(arguments.getString(CAPTION));
        // No fade on first display, and the flag comes from the arguments, so a rebuilt page shows
        // the state last set.
        setCaptionVisible(arguments.getBoolean(CAPTION_VISIBLE), false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped with the view, so a later setCaptionVisible on a page without a view only stores
        // the flag and touches no stale views.
        titleView = null;
        captionView = null;
    }

    /** Shows or hides the title and caption, with a fade when animate; kept for a later view. */
    public void setCaptionVisible(boolean visible, boolean animate) {
        // Stored before the views are touched, so a view created later reads the same state from
        // the arguments in onCreateView.
        getArguments().putBoolean(CAPTION_VISIBLE, visible);
        for (View view : new View[] { titleView, captionView }) {
            if (view != null) {
                if (animate) {
                    // Fades from transparent to opaque when showing and the reverse when hiding,
                    // over 300 ms; the visibility below changes at once.
                    AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
                    fade.setDuration(300);
                    view.startAnimation(fade);
                }
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }
}
