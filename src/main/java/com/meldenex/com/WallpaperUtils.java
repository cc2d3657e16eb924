package com.meldenex.com;

import android.app.Activity;
import android.content.Intent;

/**
 * The wallpaper paths a device offers besides setting the stream directly.
 */
public final class WallpaperUtils {

    private WallpaperUtils() {
    }

    /** A device with the wallpaper service takes a "set as" chooser. */
    public static boolean supportsSetAs() {
        return !DeviceUtils.isWallpaperDisabled();
    }

    /** A device with the wallpaper service has the system's wallpaper picker. */
    public static boolean hasWallpaperPicker() {
        return !DeviceUtils.isWallpaperDisabled();
    }

    public static void openWallpaperPicker(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    /** Custom wallpapers are blocked where the wallpaper service is missing. */
    public static boolean isCustomWallpaperBlocked() {
        return DeviceUtils.isWallpaperDisabled();
    }
}
