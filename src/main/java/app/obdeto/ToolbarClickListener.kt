/*
 * One click handler for five views, chosen by an integer type that also fixes the class the model
 * is cast to. Codes 0 to 3 call openDefault on the navigation controller, show a flow popup, post
 * a font-decrease action, or pop the library fragment; any other code resets a search view.
 */
package app.obdeto

import android.view.View
import app.di4.AppContainer
import app.events.ToolbarItem
import app.fragments.MyLibrarySeeAllFragment
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.newspaperview.NewspaperViewNavigationPanel
import com.evsanor.pressreader.android.search.SearchView

class ToolbarClickListener(val model: Any?, val type: Int): View.OnClickListener {
    override fun onClick(view: View?) {
        when(type) {
            0 -> {
                var model1 = model as BookmarksFragment
                AppContainer.get().navigationController.openDefault(model1.mainRouter, false)
            }
            1 -> {
                var model1 = model as FlowFragment
                model1.showPopup()
            }
            2 -> {
                var model1 = model as NewspaperViewNavigationPanel
                model1.postAction(ToolbarItem.ToolbarAction.FontDecrease)
            }
            3 -> {
                var model1 = model as MyLibrarySeeAllFragment
                // When routerFragment is null the click does nothing.
                model1.routerFragment?.popFragment()
            }
            else -> {
                var model1 = model as SearchView
                // The view is expanded first, then its text is emptied and the optional query
                // listener is told the query was cleared.
                model1.setIconified(false)
                model1.searchEditText.setText("")
                model1.queryListener?.onCleared()
            }
        }
    }
}
