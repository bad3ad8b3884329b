/*
 * Handles a click by callId. 0 posts the share action from a page toolbar, passing its share
 * button as the view, and any other value sends a back navigation to a home fragment's router.
 */
package com.evsanor.pressreader.android.newspaperview

import android.view.View
import com.evsanor.zubeteandroid.R
import app.home.HomeFragment
import app.events.ToolbarItem

class ToolbarClickListener(
        val target: Any,
        val callId: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (callId) {
            0 -> with(target as PageViewToolbar) {
                postAction(ToolbarItem.ToolbarAction.Share, findViewById(R.id.tools_share))
            }
            else -> with(target as HomeFragment) {
                // Does nothing when routerFragment is null.
                routerFragment?.handleBack()
            }
        }
    }
}
