// Test-only stand-in: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class, which
// the SDK 35 jar lacks, so WallpaperManager.getInstance fails without it. Never built into the app.
package android.app.wallpaper;

public final class WallpaperDescription {
}
