/*
 * Click handler with two behaviours picked by type, which also fixes how the three untyped fields
 * are cast. Type 0 toggles a publication's favourite state for an article fragment: it flips the
 * locked flag, swaps the icon to match and posts a Favorites toolbar event. Any other type wraps
 * each category as a HubItem.Category, sets a CategoryGridState with the filter and clicked view
 * as the source's value, then sets the value back to null.
 */
package app.obdeto

import android.view.View
import android.widget.ImageView
import app.events.ToolbarItem
import app.catalog6.Category
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.zubeteandroid.R
import on.EventBus
import navigation.CategoryGridState
import publications.hub.CollectionSource
import java.util.concurrent.atomic.AtomicReference

class FavoriteClickListener(val model1: Any?, val model2: Any?, val catalogItem: Any?, val type: Int): View.OnClickListener {
    override fun onClick(view: View?) {
        when(type) {
            0 -> {
                var model1 = model1 as AtomicReference<Publication?>
                val fragment = model2 as ArticleFlowTextViewFragment
                val catalogItem = catalogItem as ImageView
                // The lookup runs only while the shared reference is empty, so later clicks reuse
                // the first publication found; a null lookup result is retried on the next click.
                if(model1.get() == null)
                    model1.set(ArticleFlowTextViewFragment.getCatalogItem(fragment))
                val item = model1.get()
                if (item != null) {
                    // Toggle the favourite flag and refresh the icon
                    item.locked = !item.locked
                    catalogItem.setImageResource(if(item.locked) R.drawable.ic_favorite_white else R.drawable.ic_favorite_empty)
                    EventBus.instance.post(ToolbarItem(ToolbarItem.ToolbarAction.Favorites))
                }
            }
            else -> {
                val categories = model1 as List<Category>?
                val model = model2 as CollectionSource
                val filter = catalogItem as NewspaperFilter
                if(categories != null) {
                    // The clicked view is forced non-null here, so a click delivered with a null
                    // view throws.
                    model.load().setValue(CategoryGridState(filter, categories.map { HubItem.Category(it) }, view!!))
                    model.load().setValue(null)
                }
            }
        }
    }
}
