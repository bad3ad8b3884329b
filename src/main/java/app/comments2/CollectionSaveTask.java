/*
 * RxJava Action that, when run, applies an UpdateCollectionAction to the ActionQueue under the
 * collection's offline id.
 */
package app.comments2;

import actions.ActionQueue;
import app.di4.AppContainer;
import app.model.UpdateCollectionAction;
import com.evsanor.pressreader.android.reading.seltanix.model.Collection;
import io.reactivex.rxjava3.functions.Action;

public final class CollectionSaveTask implements Action {
    public final UpdateCollectionAction target;
    public final Collection collection;

    public CollectionSaveTask(UpdateCollectionAction updateCollectionAction, Collection collection2) {
        this.target = updateCollectionAction;
        this.collection = collection2;
    }

    @Override // functions.Action
    public final void run() {
        UpdateCollectionAction action = this.target;
        Collection collection2 = this.collection;
        AppContainer.peekInstance().getServiceManager().getDefaultService();
        // offlineId is read when run() executes, not at construction, so a value set on the
        // collection after this task is built is the one used.
        ActionQueue.applyUpdate(action, collection2.offlineId);
    }
}
