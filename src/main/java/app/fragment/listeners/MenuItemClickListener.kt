/*
 * Runs a navigation tab's action with the owner's child router, selected service, master-detail
 * flag and the menu item's URL. It then highlights the anchor view inside the
 * selectable_buttons_configurable group under the stored view.
 */
package app.fragment.listeners

import android.view.View
import android.view.ViewGroup
import com.evsanor.pressreader.android.publications.model.MenuItem
import com.evsanor.zubeteandroid.R
import app.fragments2.NavigationTab

class MenuItemClickListener(
    private val item: NavigationTab,
    private val owner: MoreFragment,
    private val menuItem: MenuItem,
    private val view: View,
    private val anchorView: View
) : View.OnClickListener {

    override fun onClick(v: View) {
        item.action.invoke(owner.childRouterFragment, owner.getSelectedService(), owner.isMasterDetail, menuItem.url);
        owner.highlightSelectedButton(view.findViewById<ViewGroup>(R.id.selectable_buttons_configurable), anchorView);
    }
}
