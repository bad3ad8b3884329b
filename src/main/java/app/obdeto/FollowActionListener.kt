/*
 * Follows the fragment's interest, passing a FeedTaskRunnable that shows the network-error toast,
 * then closes mActionWindow.
 */
package app.obdeto

import follow.FeatureFlags
import menu.MenuItem2

class FollowActionListener (val controller: FeatureFlags, val owner: HomeFeedFragment) : MenuItem2.SelectListener {
    override fun onSelect(position: Int) {
        controller.follow(owner.interest.interestId, FeedTaskRunnable(owner, 0))
        owner.mActionWindow.dismiss()
    }
}
