package android.app.wallpaper;

/**
 * Test-only: an SDK 36 class that Robolectric 4.18.1's WallpaperManager shadow names in its
 * methods. SDK 35's android-all lacks it, and without it WallpaperManager can't load.
 */
public final class WallpaperDescription {
}
