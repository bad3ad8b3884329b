package authorization

import android.view.View

/**
 * A flow screen that shows an opened item over its content: the overlay laid over the content, the
 * navigation state of its items, and the item it opens (null closes the open one).
 */
interface FlowContentHost {
    fun getContentOverlay(): View
    fun getFlowViewModel(): FlowNavigation
    fun openItem(item: Any?)

    interface FlowNavigation {
        val navigationState: NavigationState
    }

    interface NavigationState {
        fun reset()
        fun select(item: Any?)
    }
}
