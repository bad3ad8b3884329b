package app.dialog;

import android.view.View;

/**
 * Swallows clicks, so touches on a view that uses it never reach views underneath.
 */
public final class EmptyClickListener
  implements View.OnClickListener {
    public static final EmptyClickListener instance = new EmptyClickListener();

    @Override
    public final void onClick(View view) {
        // Intentionally does nothing
    }
}
