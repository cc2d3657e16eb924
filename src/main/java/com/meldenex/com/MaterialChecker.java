package com.meldenex.com;

import android.content.Context;

/**
 * Tells whether the app runs under a theme of the given family, such as "material".
 */
public class MaterialChecker {

    public boolean matches(Context context, String themeFamily) {
        int theme = context.getApplicationInfo().theme;
        return theme != 0 && context.getResources().getResourceEntryName(theme)
                .toLowerCase().contains(themeFamily.toLowerCase());
    }
}
