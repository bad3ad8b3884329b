package app.catalog6

import com.evsanor.pressreader.android.core.catalog.CatalogManager
import io.reactivex.rxjava3.functions.Function

/** The items of the manager's catalog followed by its custom categories (none when they are off). */
class CategoryMerger(private val manager: CatalogManager, private val items: List<*>) : Function<Any, Any> {
    override fun apply(customCategories: Any): Any = items + (customCategories as List<*>)
}
