/*
 * Sizes a ConstraintLayout to its tallest vertical stack of children. onMeasure runs two passes,
 * first at natural heights and then at an exact height, and overwrites the height of every child
 * that is not a guideline in each pass.
 */
package com.evsanor.pressreader.android.reading.seltanix.views.adapters.articlelayouts

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import kotlin.math.max

class HomeFlowArticleConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    // Measures the children at wrap_content, takes the tallest chain of children linked
    // through their anchor ids, then measures again with that height as an exact size
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        (0 until childCount).map { getChildAt(it) }.forEach {
            // Guidelines keep their own params; the other children measure at their natural height
            // so the chain walk below sees real sizes.
            if (it !is Guideline)
                it.layoutParams.height = LayoutParams.WRAP_CONTENT
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var maxHeight = 0
        (0 until childCount).map { getChildAt(it) }.forEach { v ->
            if (v is Guideline) {
                return@forEach
            }
            var height = v.measuredHeight + (v.layoutParams as ConstraintLayout.LayoutParams).let { it.topMargin + it.bottomMargin }
            var child = v
            // Walks up the topToBottom anchors, adding each anchor's height and vertical margins;
            // for example, a 100 px child with 10 px of margins under a 50 px anchor gives 160. An
            // anchor id that matches no child ends the walk.
            while ((child.layoutParams as ConstraintLayout.LayoutParams).topToBottom != ConstraintLayout.LayoutParams.UNSET) {
                val topToBottomId = (child.layoutParams as ConstraintLayout.LayoutParams).topToBottom
                val topToBottomView = (0 until childCount).map { getChildAt(it) }.find { view -> view.id == topToBottomId }
                if (topToBottomView != null) {
                    height += topToBottomView.measuredHeight + (topToBottomView.layoutParams as ConstraintLayout.LayoutParams).let { it.topMargin + it.bottomMargin }
                    child = topToBottomView
                } else {
                    break
                }
            }
            maxHeight = max(maxHeight, height)
        }

        (0 until childCount).map { getChildAt(it) }.forEach {
            if (it !is Guideline)
                // A height of 0 means match-constraint, so in the second pass children stretch
                // between their constraints.
                it.layoutParams.height = 0
        }
        // Padding is added to the tallest stack, for example 160 plus 8 and 8 gives an exact
        // height of 176.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight + paddingTop + paddingBottom, MeasureSpec.EXACTLY))
    }
}
