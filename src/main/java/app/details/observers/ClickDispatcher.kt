/*
 * One click listener where kind picks the action: 0 opens a dropdown of the fragment's menu items,
 * 1 reports an article selection, and any other value expands a search view, clears its text and
 * runs a callback. target and argument must have the types the chosen branch casts to, or the
 * click throws ClassCastException.
 */
package app.details.observers

import android.view.View
import android.widget.ImageButton
import issue.layout.Article
import app.pelridor.ArticleListener
import com.evsanor.pressreader.android.search.SearchView
import menu.MenuAdapter
import app.ui.DropdownPopup

class ClickDispatcher(val target : Any, val argument : Any, val kind : Int): View.OnClickListener {
    override fun onClick(v: View) {
        when(kind) {
            0 -> {
                val me = target as PublicationDetailsFragment
                val moreButton = argument as ImageButton
                val popup = DropdownPopup.create(moreButton.context).apply {
                    setAdapter(MenuAdapter(moreButton.context, me.menuItems))
                    // The popup is anchored to the fragment's moreButton, not necessarily the
                    // clicked argument.
                    anchorView = me.moreButton
                    setVerticalOffset(16)
                }
                popup.show()
                me.adapterHolder = popup
            }
            1 -> {
                val listener = target as ArticleListener
                val article = argument as Article
                listener.onArticleSelected(article, null)
            }
            else -> {
                val me = target as SearchView
                val action = argument as () -> Unit
                me.setExpanded(true)
                me.searchEditText.text = ""
                action.invoke()
            }
        }
    }
}
