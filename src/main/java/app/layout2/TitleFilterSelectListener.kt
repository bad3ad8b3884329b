/*
 * Handles a menu selection in one of two roles picked by kind. In the list toolbar it sets the
 * filter's sort to Title, rebuilds the options and reports the filter. In an article popup it
 * dismisses the popup and opens the article at the popup's position.
 */
package app.layout2

import app.layout2.ArticleMenuTarget
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.view.PublicationsListToolbar
import issue.layout.Article
import menu.MenuItem2

class TitleFilterSelectListener(private val target: Any,
                                private val argument: Any?,
                                private val kind: Int) : MenuItem2.SelectListener {

    override fun onSelect(type: Int) {
        // kind 0 handles a toolbar menu option, any other value an article menu option
        when (kind) {
            0 -> {
                val listToolbar = target as PublicationsListToolbar
                val filter = argument as NewspaperFilter

                listToolbar.bookHelper?.dismiss()
                filter.sort = NewspaperFilter.Sort.Title
                listToolbar.buildToolbarOptions(filter)
                listToolbar.getDetailsListener().onFilterChanged(filter)
            }
            else -> {
                val popup = target as ArticleMenuTarget
                val article = argument as Article?

                popup.dismiss()
                // popup.position is read after dismiss, so the popup must still hold its position
                // once dismissed.
                popup.listener.onOpenAt(article, popup.position)
            }
        }
    }
}
