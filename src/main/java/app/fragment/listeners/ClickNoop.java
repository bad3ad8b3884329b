package app.fragment.listeners;

import android.view.View;

/**
 * Shared stateless listener; use INSTANCE instead of creating new ones.
 */
public final class ClickNoop implements View.OnClickListener {
    public static final ClickNoop INSTANCE = new ClickNoop();

    @Override
    public final void onClick(View view) {
        // Only reads MoreFragment's static value; the click has no other effect.
        int mode = MoreFragment.DEFAULT_VALUE;
    }
}
