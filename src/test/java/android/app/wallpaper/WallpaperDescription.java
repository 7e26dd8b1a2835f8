package android.app.wallpaper;

/**
 * Test-only: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class in its
 * method signatures, and the SDK 35 jar lacks it, so WallpaperManager would not load in tests.
 * Nothing uses it.
 */
public final class WallpaperDescription {
}
