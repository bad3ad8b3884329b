/*
 * Posts an account setting change for the current service, if there is one, then records the news
 * digest setting for analytics.
 */
package account

import app.events.AccountSettingChangedEvent
import io.reactivex.rxjava3.functions.Action
import on.EventBus

class ServiceUpdateRunnable(private val activity: AccountViewModel, private val newsDigestEnabled: Boolean) : Action {
    override fun run() {
        activity.service?.let {
            EventBus.instance.post(AccountSettingChangedEvent(it))
        }
        // Tracking runs even when service is null and no event was posted.
        activity.analyticsTracker.trackSetting("newsdigest", newsDigestEnabled)
    }
}
