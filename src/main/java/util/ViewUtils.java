/*
 * Static view helpers that share no state. The root-inset helper pads a view by the system bars on
 * every inset pass, and prepare is another way into it.
 */
package util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/** Small view helpers. */
public final class ViewUtils {
    private ViewUtils() {
    }

    public static void setVisible(View view, boolean visible) {
        // A null view is ignored. Hidden means GONE, so the view also gives up its layout space.
        if (view != null) view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Keeps a full-screen root's content clear of the system bars: their sizes become its padding. */
    public static void setupRootView(View root) {
        // The padding is captured once, so each pass adds the bars to the original padding. For
        // example, a top of 8 with a 24 px bar stays 32 on every pass.
        final int left = root.getPaddingLeft();
        final int top = root.getPaddingTop();
        final int right = root.getPaddingRight();
        final int bottom = root.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(root, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(left + bars.left, top + bars.top, right + bars.right, bottom + bars.bottom);
            return insets;
        });
        // Requests a pass now, so the padding is set without waiting for the next inset change.
        ViewCompat.requestApplyInsets(root);
    }

    public static void prepare(View root) {
        setupRootView(root);
    }
}
