/*
 * Routes a click by kind: for kind 0, a hot-spot button either asks for location permission or
 * shows its activity's popup; for kind 1, an article details view navigates to its article; any
 * other kind calls the tools listener's onToolsClick.
 */
package app.click

import android.Manifest
import android.view.View
import app.di4.AppContainer
import app.navigation.BaseRouter
import app.newspaper.ui.IdleTimeoutActivity
import com.evsanor.pressreader.android.core.mirovik.ui.HotSpotFloatingButton
import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView
import com.evsanor.pressreader.android.reading.seltanix.views.ArticleToolsBlock
import notifications.PermissionUtils
import timber.log.Timber

/** Click listener class for HotSpotFloatingButton, ArticleDetailsView button, and ArticleToolsBlock. */
internal class ClickDispatcher (
    val target: Any,
    val kind: Int
) : View.OnClickListener {
  override fun onClick(view: View?) {
    when (kind) {
      0 -> {
        val button = target as HotSpotFloatingButton
        // A Timber tag applies only to the next log call, the debug line below.
        Timber.tag("HotSpotFloatingButton")
        Timber.d("show popup")
        // The button's context must resolve to an activity; a null here fails at the double-bang
        // below.
        val activity = BaseRouter.activityFrom(button.context) as IdleTimeoutActivity?
        val hasLocationPermission =
            PermissionUtils.hasPermission(activity!!, Manifest.permission.ACCESS_FINE_LOCATION)
        val locationController = AppContainer.get().locationController()
        // Ask for the location permission first when the location state requires it
        if (locationController.currentStatus.status == 5 && !hasLocationPermission) {
          locationController.requestLocationPermission(activity, null)
        } else if (activity is PopupHost) {
          activity.showPopup()
        }
      }
      1 -> with(target as ArticleDetailsView) { navigationListener.onNavigate(article) }
      else -> (target as ArticleToolsBlock.Listener).onToolsClick()
    }
  }
}
