/*
 * Background task that passes the owner's item to the preference store's indexIssue; any
 * Throwable, errors included, is logged and kept from escaping the executor.
 */
package app.consumers;

import com.evsanor.pressreader.android.core.TaskExecutor;

import app.di4.AppContainer;
import logging.Logger;

public final class DocumentRemovalTask extends TaskExecutor.CancellableTask {
    public final LibraryItemDownloader owner;

    public DocumentRemovalTask(LibraryItemDownloader owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            AppContainer.peekInstance().getPreferenceStore().indexIssue(owner.document);
            return;
        } catch (Throwable e) {
            Logger.error(e);
            return;
        }
    }
}
