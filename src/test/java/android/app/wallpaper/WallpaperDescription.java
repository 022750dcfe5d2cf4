package android.app.wallpaper;

/**
 * Host shim: Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class in its method
 * signatures, and the SDK 35 android-all jar lacks it, so WallpaperManager fails to load without it.
 */
public final class WallpaperDescription {
}
