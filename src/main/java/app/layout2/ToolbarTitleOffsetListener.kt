/*
 * Animates the publications toolbar title as the app bar moves. The offset becomes a fraction from
 * 0 to 1 that drives the title's translation and scale, unless the title is fixed.
 */
package app.layout2

import app.di4.AppContainer
import com.google.android.material.appbar.AppBarLayout
import com.evsanor.pressreader.android.publications.view.PublicationsToolbar
import kotlin.math.abs

class ToolbarTitleOffsetListener(
    private val toolbar: PublicationsToolbar
) : AppBarLayout.OnOffsetChangedListener {

    override fun onOffsetChanged(layout: AppBarLayout, i: Int) {
        if (toolbar.isTitleFixed) return

        // The offset is negative while collapsing. For example, -150 of a 300 range gives fraction
        // 0.5, and a zero range gives 0 so there is no division by zero.
        val fraction = if (layout.totalScrollRange != 0) {
            abs(i.toFloat() / layout.totalScrollRange)
        } else {
            0.0f
        }
        
        toolbar.toolbarTitle.translationX = toolbar.titleOffsetX * fraction
        
        if (toolbar.isTitleShifted()) {
            // A shifted title moves from -titleOffsetY when fully expanded to 0 when fully
            // collapsed.
            toolbar.toolbarTitle.translationY = (fraction - 1) * toolbar.titleOffsetY
        } else {
            toolbar.toolbarTitle.translationY = 0.0f
        }
        
        toolbar.toolbarTitle.pivotX = 0.0f
        toolbar.toolbarTitle.pivotY = (toolbar.toolbarTitle.height / 2).toFloat()
        // With the pivot at the left edge and mid-height, the scale runs from 1 when expanded to
        // 0.6 when collapsed; fraction 0.5 gives 0.8.
        val scale = 0.6f + 0.4f * (1 - fraction)
        toolbar.toolbarTitle.scaleX = scale
        toolbar.toolbarTitle.scaleY = scale

        // Keep the title in its collapsed state regardless of the offset
        if (AppContainer.peekInstance().appConfiguration.publications.alwaysCollapsed) {
            // This overwrites the values computed above. translationY still follows the offset,
            // but it uses the toolbar's own totalScrollRange rather than the layout's.
            toolbar.toolbarTitle.translationX = toolbar.titleOffsetX
            toolbar.toolbarTitle.translationY = -(toolbar.totalScrollRange + i).toFloat()
            toolbar.toolbarTitle.pivotX = 0.0f
            toolbar.toolbarTitle.pivotY = (toolbar.toolbarTitle.height / 2).toFloat()
            val scale = 0.6f
            toolbar.toolbarTitle.scaleX = scale
            toolbar.toolbarTitle.scaleY = scale
        }
    }
}
