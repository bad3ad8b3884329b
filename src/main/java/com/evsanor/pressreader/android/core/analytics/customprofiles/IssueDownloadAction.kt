/*
 * Sends an issue.download event for the stored issue to any tracker, without parameters.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles

import issue.layout.Issue

class IssueDownloadAction(private val issue: Issue) : (EventTracker) -> Unit {
    override fun invoke(p1: EventTracker) {
        p1.track("issue.download", issue, null)
    }
}
