package insets;

import android.view.View;

import util.ViewUtils;

/** Pads a view by the system bars' sizes, as they are applied to the window. */
public final class InsetsHelper {
    private InsetsHelper() {
    }

    public static void applyWindowInsets(View view) {
        ViewUtils.setupRootView(view);
    }

    public static void apply(View view) {
        applyWindowInsets(view);
    }
}
