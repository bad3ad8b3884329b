/*
 * Handles a menu selection in one of two roles picked by kind. In the list toolbar it switches the
 * layout to grid and notifies the details listener. In an article popup it dismisses the popup and
 * asks the listener to open the article.
 */
package app.layout2

import app.catalog.filter.LayoutMode
import app.layout2.ArticleMenuTarget
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.view.PublicationsListToolbar
import issue.layout.Article
import menu.MenuItem2

class FilterViewSelectListener(private val target: Any,
                               private val argument: Any?,
                               private val kind: Int) : MenuItem2.SelectListener {

    override fun onSelect(type: Int) {
        // kind 0 handles a toolbar menu option, any other value an article menu option
        when (kind) {
            0 -> {
                val listToolbar = target as PublicationsListToolbar
                val filter = argument as NewspaperFilter

                listToolbar.bookHelper?.dismiss()
                // Here the filter is left unchanged: the mode is stored on the toolbar before the
                // options are rebuilt, and onViewModeChanged is reported instead of
                // onFilterChanged.
                val mode = LayoutMode.Grid
                listToolbar.viewMode = mode
                listToolbar.buildToolbarOptions(filter)
                listToolbar.getDetailsListener().onViewModeChanged(mode)
            }
            else -> {
                val popup = target as ArticleMenuTarget
                val article = argument as Article?

                popup.dismiss()
                popup.listener.onOpen(article)
            }
        }
    }
}
