/*
 * Tells whether the current resource configuration is in night mode.
 */
package io;

import android.content.Context;
import android.content.res.Configuration;

/** Whether the app shows its dark (night) theme now. */
public final class ThemeUtils {
    private ThemeUtils() {
    }

    public static boolean isDarkMode(Context context) {
        // The mask keeps only the night bits of uiMode, so undefined or not-night both give false.
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isDarkTheme(Context context) {
        return isDarkMode(context);
    }

    public static boolean isNightMode(Context context) {
        return isDarkMode(context);
    }
}
