/*
 * Moves the owner's masthead sideways as the app bar collapses, in proportion to how far the bar
 * has scrolled.
 */
package app.details.observers

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

class AppBarOffsetListener(val owner: PublicationDetailsFragment) : AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        val totalScrollRange = appBarLayout!!.totalScrollRange
        if (totalScrollRange == 0) {
            return
        }

        // For example, an offset of -150 over a range of 300 gives 0.5, which is half of
        // toolbarOffset.
        val trackedOffset = abs(verticalOffset.toFloat() / totalScrollRange.toFloat())
        owner.mastheadView?.translationX = trackedOffset * owner.toolbarOffset
    }
}
