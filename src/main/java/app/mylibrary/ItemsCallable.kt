/*
 * Callable with two cases. Kind 0 clears a MyLibraryViewModel's selection and item list, then
 * returns its catalog items sorted by IssueDateComparator. Any other kind loads the catalog that
 * CatalogRegistry gives for a Service.
 */
package app.mylibrary

import app.catalog6.CatalogRegistry
import com.evsanor.pressreader.android.core.Service
import java.util.concurrent.Callable
import app.library2.MyLibraryViewModel.IssueDateComparator

class ItemsCallable(val target: Any, val kind: Int) : Callable<Any?>
{
	override fun call(): Any? {
		when (kind)
		{
			0 ->
			{
				kotlin.run {
					target as MyLibraryViewModel
					target.selectedBooks.clear()
					target.itemList.clear()
					return@run target.myLibraryCatalog.items
				}.let { myLibraryItems ->
					return myLibraryItems.map { it }.sortedWith(IssueDateComparator());
				}
			}
			else ->
			{
				val service = target as Service
				return CatalogRegistry.getOrCreateCatalog(service,
						false).load();
			}
		}
	}
}
