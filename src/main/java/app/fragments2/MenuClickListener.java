/*
 * A single shared, stateless click listener that posts a new IdleTimeoutActivity.Placeholder to
 * the global EventBus on every click, whatever view was clicked.
 */
package app.fragments2;

import android.view.View;

import app.newspaper.ui.IdleTimeoutActivity;

import on.EventBus;

public final class MenuClickListener implements android.view.View.OnClickListener {
    public static final MenuClickListener INSTANCE = new MenuClickListener();

    @Override
    public final void onClick(View view) {
        EventBus.INSTANCE.post(new IdleTimeoutActivity.Placeholder());
    }
}
