package com.meldenex.com;

import android.content.Context;

/**
 * The id of a screen's content: the number its class name carries (Gallery153618 has 153618), or
 * -1 when it carries none.
 */
public final class ContentIdProvider {

    private ContentIdProvider() {
    }

    public static int getId(Context context) {
        String digits = context.getClass().getSimpleName().replaceAll("\\D", "");
        return digits.isEmpty() ? -1 : Integer.parseInt(digits);
    }
}
