/*
 * Shared stateless click handler that posts a CreateCollectionEvent with argument 1 on the
 * EventBus; the adapter reuses its single INSTANCE.
 */
package app.seltanix.collections;

import android.view.View;

import jm.CreateCollectionEvent;
import on.EventBus;

public final class CreateCollectionClickListener implements View.OnClickListener {
    public static final CreateCollectionClickListener INSTANCE = new CreateCollectionClickListener();

    @Override
    public final void onClick(final View view) {
        EventBus.INSTANCE.post(new CreateCollectionEvent(1));
    }
}
