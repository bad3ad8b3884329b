package app.fragments2

import app.navigation.NavigationBarController
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.Service

/**
 * One navigation entry: its view id, bar button, title and icon, and what choosing it does with
 * the router, the current service, the dark (master-detail) flag and the configured url.
 */
class NavigationTab(
    val tabId: Int,
    val button: NavigationBarController.ButtonName?,
    val title: Int,
    val icon: MenuIcon,
    val action: (fragment: RouterFragment?, service: Service?, isDark: Boolean, url: String?) -> Unit
) {
    val id: Int get() = tabId
    val buttonName: NavigationBarController.ButtonName? get() = button
    val titleRes: Int get() = title
    val label: Int get() = title
    val defaultIcon: MenuIcon get() = icon
}
