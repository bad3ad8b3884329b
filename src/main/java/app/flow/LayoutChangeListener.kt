/*
 * Passes a view's new width and height to the preview layout manager only when the size changed
 * and both are positive.
 */
package app.flow

import android.view.View
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment

class LayoutChangeListener(private val router: FlowRouterFragment) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Moving (0,0,100,50) to (10,10,110,60) keeps both differences, so it is ignored.
        if (top - bottom != oldTop - oldBottom || left - right != oldLeft - oldRight) {
            val width = right - left
            val height = bottom - top
            if (width > 0 && height > 0) {
                router.viewModel.layoutManager.onViewportSizeChanged(router.context, width, height)
            }
        }
    }
}
