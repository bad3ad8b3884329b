/*
 * Click listener that does nothing, shared through one static instance.
 */
package app.comments;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {

    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public void onClick(View v) {
        // no-op
    }
}
