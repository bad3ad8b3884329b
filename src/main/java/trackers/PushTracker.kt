package trackers

import android.content.Context
import com.evsanor.pressreader.android.core.catalog.Publication
import pushsdk.SdkClient

/** Reports opened publications to the push SDK, for the site the SDK was set up with. */
class PushTracker(val context: Context, val siteId: String) : analytics.AnalyticsTracker {

    override fun onNewspaperOpened(item: Publication) {
        SdkClient.getInstance().trackEvent("newspaper_opened", item.cid)
    }
}
