/*
 * Handles a menu selection in one of two roles picked by kind: in the list toolbar it sets the
 * filter's sort to Date, rebuilds the options and reports the changed filter; in an article popup
 * it dismisses the popup and either opens login or saves. target and argument are cast to the
 * types each role expects, so a mismatched kind throws a ClassCastException.
 */
package app.layout2

import config.AppConfiguration
import app.di4.AppContainer
import app.layout2.ArticleMenuTarget
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.view.PublicationsListToolbar
import issue.layout.Article
import menu.MenuItem2

class DateFilterSelectListener(private val target: Any,
                               private val argument: Any?,
                               private val kind: Int) : MenuItem2.SelectListener {

    override fun onSelect(type: Int) {
        // kind 0 handles a toolbar menu option, any other value an article menu option
        when (kind) {
            0 -> {
                val listToolbar = target as PublicationsListToolbar
                val filter = argument as NewspaperFilter

                // bookHelper holds the dropdown stored by ToolbarPopupClickListener; it is null
                // when none was shown, and then the dismiss is skipped.
                listToolbar.bookHelper?.dismiss()
                filter.sort = NewspaperFilter.Sort.Date
                listToolbar.buildToolbarOptions(filter)
                listToolbar.getDetailsListener().onFilterChanged(filter)
            }
            else -> {
                val popup = target as ArticleMenuTarget
                val article = argument as Article?

                popup.dismiss()
                // An article counts as lacking a newspaper when the article, its issue or the
                // issue's library item is null.
                val missingNewspaper = article?.issue?.getLibraryItem() == null
                val configuration = AppContainer.getInstance().getAppConfiguration()
                // Login opens only when all three hold: there is no library item, the access type
                // is not Free, and the user state requires login; otherwise the save goes ahead.
                if (missingNewspaper && configuration.accessSettings.accessType != AppConfiguration.AccessType.Free && popup.userState.requiresLogin()) {
                    AppContainer.getInstance().getNavigator().openLogin(popup.host)
                } else {
                    popup.listener.onSave()
                }
            }
        }
    }
}
