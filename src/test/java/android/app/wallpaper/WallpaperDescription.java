// Test-only stand-in: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 (SDK 36) class in its
// method signatures, and the SDK 35 android-all jar the tests run on lacks it, so WallpaperManager could not load.
// Only the shadow's SDK 36 methods use it; on SDK 35 nothing creates one.
package android.app.wallpaper;

public final class WallpaperDescription {
}
