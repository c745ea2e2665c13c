package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this class (Android 16) in its fields and
 * methods, but Android 15's android-all lacks it, so WallpaperManager could not be used at all
 * under sdk=35. This empty class lets the shadow load; nothing on Android 15 creates one.
 */
public final class WallpaperDescription {
}
