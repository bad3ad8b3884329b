package app.items

import app.bundles.hasActiveBundle
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import issues.IssueItem

object IssueItemFilter {
    /**
     * True when one of the user's issue items holds a publication with one of the cids, or belongs
     * (by bundle id) to an active bundle that covers them.
     */
    @JvmStatic
    fun hasActiveIssue(issues: List<IssueItem>, cids: List<String>, onlyFavorites: Boolean, bundles: List<Bundle>?): Boolean =
        issues.any { item ->
            item.getPublications().any { it.cid in cids } ||
                bundles.orEmpty().filter { it.bundleId == item.id.toLong() }.hasActiveBundle(cids, onlyFavorites)
        }
}
