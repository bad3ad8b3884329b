/*
 * Runs a navigation tab's action for a configured menu item when its view is clicked.
 */
package app.fragments2

import android.view.View
import app.newspaper.ui.ServiceLocator
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.publications.model.MenuItem

internal class MenuItemClickListener(
  private val tab: NavigationTab,
  private val fragment: RouterFragment?,
  private val menuItem: MenuItem
) : View.OnClickListener {

  override fun onClick(v: View?) {
    // Passes the service from ServiceLocator, false as the dark flag, and the menu item's url,
    // which tabs such as WEBVIEW then open.
    tab.action(fragment, ServiceLocator.getService(), false, menuItem.url)
  }
}
