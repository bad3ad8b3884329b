/*
 * Sends an issue.open event for the stored issue to any tracker, parameterless.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles

import issue.layout.Issue

class IssueOpenAction(private val issue: Issue) : (EventTracker) -> Unit {
    override fun invoke(p1: EventTracker) {
        p1.track("issue.open", issue, null)
    }
}
