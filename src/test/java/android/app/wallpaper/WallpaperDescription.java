// Host shim: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 type, which SDK 35's android-all lacks.
package android.app.wallpaper;

/**
 * Empty on purpose: only the type name has to resolve for the shadow to load.
 */
public final class WallpaperDescription {
}
