/*
 * Sends URL-based analytics pings for one profile. The event's URL template comes from the
 * profile's config, its placeholders are filled in, and the handler chosen by profile type sends
 * the result.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles

import issue.layout.Issue
import po.UrlUtils
import java.text.SimpleDateFormat
import java.util.Locale

class EventTracker(@JvmField val profile: AnalyticProfile) {

    /**
     * Profile types other than 1 and 2 leave this null, which makes track do nothing.
     */
    private var handler: ProductEvent? = when (profile.type) {
        1 -> GoogleAnalyticsTracker(profile)
        2 -> CookiePingTracker()
        else -> null
    }

    /**
     * Key-value pairs to replace in url
     */
    private val placeholders = mutableMapOf("{trackerId}" to profile.trackerID)

    fun track(eventName: String, issue: Issue? = null, additionalPlaceholder: Pair<String, String>? = null) {
        // An event missing from the config also returns without sending.
        handler ?: return
        val url =
            (if (profile.config?.events?.containsKey(eventName) == true) profile.config.events[eventName] else null)
                ?: return
        // Issue values are written into the shared map and stay there, so a later call without an
        // issue reuses the last cid and date.
        issue?.apply {
            placeholders["{cid}"] = this.cid
            //TODO: place to one place
            placeholders["{date}"] = SimpleDateFormat("yyyyMMdd", Locale.US).format(this.issueDate)
        }
        // An extra placeholder also stays in the map for later calls.
        additionalPlaceholder?.let {
            placeholders[it.first] = it.second
        }

        handler!!.track(UrlUtils.fillPlaceholders(url, placeholders))
    }
}
