package app.fragments

import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.google.android.material.appbar.AppBarLayout
import com.evsanor.zubeteandroid.R

/**
 * Animates the toolbar title as the app bar collapses, sliding it right by up to titleOffset and
 * shrinking it from the expanded to the collapsed text size.
 */
class ToolbarOffsetListener(val fragment: MyLibrarySeeAllFragment) : AppBarLayout.OnOffsetChangedListener {

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val totalScrollRange = appBarLayout.totalScrollRange
        // Progress runs from 0 when expanded to 1 when fully collapsed, and a zero scroll range
        // counts as expanded. For example, an offset of -50 over a range of 100 gives 0.5, which
        // sets the text size halfway between the two sizes.
        val progress = if (totalScrollRange != 0) Math.abs(verticalOffset.toFloat() / totalScrollRange) else 0f
        val toolbarTitle = appBarLayout.findViewById<TextView>(R.id.toolbar_title)
        if (toolbarTitle.visibility == View.VISIBLE) {
            toolbarTitle.setTranslationX(fragment.titleOffset * progress)
            val textSize = fragment.collapsedTitleSize
            toolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize + (fragment.expandedTitleSize - textSize) * (1 - progress))
        }
    }
}
