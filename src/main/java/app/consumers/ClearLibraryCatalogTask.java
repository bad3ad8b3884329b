package app.consumers;

import com.evsanor.pressreader.android.core.TaskExecutor;

/**
 * Empties the library from the settings screen: every item is removed as if the user removed it,
 * its download cancelled and its files deleted.
 */
public final class ClearLibraryCatalogTask extends TaskExecutor.CancellableTask {
    public final MyLibraryCatalog catalog;

    public ClearLibraryCatalogTask(MyLibraryCatalog catalog) {
        this.catalog = catalog;
    }

    @Override
    public final void run() {
        for (MyLibraryItem item : catalog.copyItems()) {
            if (isCancelled()) {
                return;
            }
            item.removeFromLibrary();
        }
    }
}
