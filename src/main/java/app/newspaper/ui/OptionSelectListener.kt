/*
 * Reacts to a menu option being picked in one of three ways, chosen by mode, with target and
 * argument cast per branch. Mode 0 flips the full-screen highlight setting, saves it and redraws
 * the current page. Mode 1 switches a publications toolbar to list layout, rebuilds its options
 * and tells its details listener. Any other mode closes an article menu and opens the article as
 * text.
 */
package app.newspaper.ui

import android.view.View
import app.ui.DropdownPopup
import app.catalog.filter.LayoutMode
import app.seltanix.article.ArticleMenuPopup
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.view.PublicationsListToolbar
import menu.MenuItem2
import issue.layout.Article

class OptionSelectListener(val target: Any, val argument: Any, val mode: Int) : MenuItem2.SelectListener {

    override fun onSelect(index: Int) {
        when (mode) {
            0 -> {
                val newspaperView = target as NewspaperView
                val popup = argument as DropdownPopup
                val pendingId = NewspaperView.pendingArticleId
                newspaperView.dismissDialog(popup)
                val settings = newspaperView.settings
                // Each pick flips the setting, so two picks restore the original value; it is
                // saved with apply, which writes in the background.
                settings.highlightFullScreen = !settings.highlightFullScreen
                val showHighlight: Boolean = settings.highlightFullScreen
                settings.preferences.edit().putBoolean("show_highlight_full_screen", showHighlight).apply()
                val view: View? = newspaperView.getCurrentRenderView()
                // With no current render view nothing is redrawn, and the new setting shows on the
                // next draw.
                if (view != null) {
                    view.invalidate()
                }
            }
            1 -> {
                val toolbar = target as PublicationsListToolbar
                val filter = argument as NewspaperFilter
                val defaultIndex = PublicationsListToolbar.DEFAULT_INDEX
                val popup = toolbar.bookHelper
                // Closes the toolbar's popup first when one is open.
                if (popup != null) {
                    popup.dismiss()
                }
                val layoutMode = LayoutMode.List
                toolbar.viewMode = layoutMode
                // Options are rebuilt after viewMode is set so they reflect the list layout, and
                // the details listener receives that same mode.
                toolbar.buildToolbarOptions(filter)
                val detailsListener = toolbar.getDetailsListener()
                if (detailsListener != null) {
                    detailsListener.onViewModeChanged(layoutMode)
                }
            }
            else -> {
                val menuPopup = target as ArticleMenuPopup
                val article = argument as Article
                menuPopup.dismiss()
                // The menu closes before the text view opens, and a null listener means nothing is
                // opened.
                menuPopup.listener?.openTextView(article)
            }
        }
    }
}
