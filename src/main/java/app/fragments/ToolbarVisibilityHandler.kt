package app.fragments

import android.view.View
import app.views.setMarginTop
import com.evsanor.pressreader.android.mylibrary.ToolbarActionsView
import com.evsanor.zubeteandroid.R

/**
 * Shows or hides the toolbar actions and moves the target view to match: when visible it is pushed
 * down by the toolbar height, and when hidden its top margin is set to 0.
 */
class ToolbarVisibilityHandler(private val actions: ToolbarActionsView, private val target: View) : (Boolean) -> Unit {

    override fun invoke(visible: Boolean) {
        var newVisibility = View.GONE
        when (visible) {
            true -> {
                setMarginTop(target, target.context.resources.getDimensionPixelOffset(R.dimen.toolbar_height))
                newVisibility = View.VISIBLE
            }

            else -> {
                setMarginTop(target, 0)
            }
        }

        actions.visibility = newVisibility
    }
}
