/*
 * Sends comScore hidden events on behalf of the app's analytics tracker interface. Each event is a
 * map with a "name" key and one detail key.
 */
package trackers

import android.app.Activity
import android.content.Context
import com.comscore.Analytics
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.Publication
import config.GeneralInfo

/** Reports screens and opened publications to comScore as hidden events. */
class AnalyticsTracker(
    val context: Context,
    val generalInfo: GeneralInfo,
    val serviceManager: ServiceManager
) : analytics.AnalyticsTracker {

    override fun onPageView(activity: Activity) {
        // The screen is named by the activity's simple class name.
        Analytics.notifyHiddenEvent(mapOf("name" to "page_view", "screen" to activity.javaClass.simpleName))
    }

    override fun onNewspaperOpened(item: Publication) {
        // A null cid is sent as an empty string, so the map holds no null value.
        Analytics.notifyHiddenEvent(mapOf("name" to "newspaper_opened", "cid" to (item.cid ?: "")))
    }
}
