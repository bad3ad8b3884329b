/*
 * Performs one of four deferred UI actions, chosen by mode, with target cast to the type each
 * branch needs. Mode 0 asks a newspaper view's navigation panel to lay out again, and mode 1
 * attaches the home feed adapter and stops the pull-to-refresh spinner. Mode 2 cancels an auth
 * dialog, and any other mode loads an avatar's image URL into its image view, cropped to a circle.
 */
package app.newspaper.ui

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.auth.AuthDialog
import app.obdeto.HomeFeedFragment
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.view.AvatarView
import com.bumptech.glide.request.RequestOptions

class DeferredActionRunnable(val target: Any, val mode: Int) : Runnable {

    override fun run() {
        when (mode) {
            0 -> (target as NewspaperView).navigationPanel?.requestLayout()
            1 -> {
                val fragment = target as HomeFeedFragment
                val i = HomeFeedFragment.ZERO
                val recyclerView = fragment.recyclerView
                recyclerView?.setAdapter(fragment.adapter)
                val binding = fragment.binding
                val content = binding?.content
                // The spinner is stopped only when both the binding and its content exist;
                // otherwise this step does nothing.
                val refreshLayout: SwipeRefreshLayout? = if (binding != null && content != null) content.swipeRefreshLayout else null
                refreshLayout?.setRefreshing(false)
            }
            2 -> (target as AuthDialog).cancel()
            else -> {
                val avatarView = target as AvatarView
                // The Glide request uses the avatar's own request manager, so the load is tied to
                // whatever lifecycle that manager follows.
                avatarView.requestManager.load(avatarView.imageUrl).apply(RequestOptions().circleCrop()).into(avatarView.imageView)
            }
        }
    }
}
