/*
 * Links app bar collapse to the toolbar title: a visible title shrinks from the fragment's large
 * size to its small size, and on child screens it shifts by toolbarOffset times the collapsed
 * fraction.
 */
package app.home

import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.google.android.material.appbar.AppBarLayout
import com.evsanor.zubeteandroid.R

class TitleOffsetListener(private val fragment: RssHomeBaseFragment, private val toolbarOffset: Float) : AppBarLayout.OnOffsetChangedListener {

    override fun onOffsetChanged(layout: AppBarLayout, verticalOffset: Int) {
        val scrollRange = layout.totalScrollRange
        // Fraction 0 to 1, or 0 when nothing scrolls; offset -50 over range 200 gives 0.25, so
        // size is small plus 0.75 of the gap.
        val offset = if (scrollRange != 0) Math.abs(verticalOffset.toFloat() / scrollRange) else 0f
        layout.findViewById<TextView>(R.id.toolbar_title).apply {
            if (visibility == View.VISIBLE) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, (1 - offset) * (fragment.largeTitleFontSize - fragment.smallTitleFontSize) + fragment.smallTitleFontSize)
            }
            if (fragment.isChildScreen()) {
                translationX = toolbarOffset * offset
            }
        }
    }
}
