/*
 * Reloads library items for MyLibraryViewModel. It empties the selection and the loaded list,
 * drops the catalog cache under MyLibraryCatalog.lock so getItems reads afresh, and returns items
 * with the newest issue first.
 */
package app.library2

import app.consumers.MyLibraryCatalog
import app.consumers.MyLibraryItem
import java.util.concurrent.Callable

class LoadItemsCallable(private val viewModel: MyLibraryViewModel) : Callable<List<MyLibraryItem>> {
    override fun call(): List<MyLibraryItem> {
        viewModel.selectedSet.clear()
        viewModel.loadedItems.clear()
        val catalog2 = viewModel.myLibraryCatalog
        synchronized(MyLibraryCatalog.lock) {
            catalog2.cachedItems = null
        }
        val items = catalog2.getItems()
        return items.sortedWith(MyLibraryViewModel.IssueDateComparator())
    }
}
