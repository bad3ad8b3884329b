package app.obdeto

import android.view.View
import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

/**
 * While the app bar collapses, the section icon and the follow button fade and shrink away and the
 * title holder slides animDistance pixels left over the icon's place, scaled down to 60 %.
 */
class ToolbarOffsetListener(
    private val appBarLayout: AppBarLayout,
    private val animDistance: Int,
    private val fragment: HomeFeedFragment,
    private val followButton: View
) : AppBarLayout.OnOffsetChangedListener {

    override fun onOffsetChanged(appBar: AppBarLayout, verticalOffset: Int) {
        val range = appBarLayout.totalScrollRange
        if (range == 0) return
        // 1 when expanded, 0 when fully collapsed.
        val percentage = 1f - abs(verticalOffset.toFloat() / range)
        val scale = TITLE_SCALE + percentage * (1f - TITLE_SCALE)
        fragment.toolbarIcon.apply {
            alpha = percentage
            scaleX = percentage
            scaleY = percentage
        }
        followButton.apply {
            alpha = percentage
            scaleX = percentage
            scaleY = percentage
        }
        fragment.holder.apply {
            translationX = -(animDistance - animDistance * percentage)
            scaleX = scale
            scaleY = scale
        }
    }

    companion object {
        private const val TITLE_SCALE = 0.6f
    }
}
