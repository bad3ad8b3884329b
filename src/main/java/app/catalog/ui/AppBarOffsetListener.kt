/*
 * Slides the header title sideways in step with how far the app bar has collapsed.
 */
package app.catalog.ui

import android.view.View
import com.google.android.material.appbar.AppBarLayout
import databinding.IssueHeaderBinding
import kotlin.math.abs

internal class AppBarOffsetListener(
        private val binding: IssueHeaderBinding,
        private val translationFactor: Float,
) : AppBarLayout.OnOffsetChangedListener {

    override fun onOffsetChanged(layout: AppBarLayout, verticalOffset: Int) = with(binding) {
        val totalScrollRange = layout.totalScrollRange.toFloat()
        // A zero scroll range would divide by zero, so it is skipped, and the title is left alone
        // while the content view is hidden.
        if (totalScrollRange != 0f && contentView.visibility == View.VISIBLE) {
            // Offset 0 gives 0, and offset -150 over a range of 300 gives half of
            // translationFactor.
            titleView.translationX =
                    abs(verticalOffset / totalScrollRange) * translationFactor
        }
    }
}
