/*
 * Deferred tasks where kind picks how ref is cast and used; any kind other than 0 to 2 treats ref
 * as a RadioFragment.
 */
package app.dispatch

import android.graphics.drawable.Drawable
import android.widget.Toast
import app.obdeto.HomeFeedFragment
import app.details.observers.PublicationsFragment
import app.radio.ui.RadioFragment
import com.evsanor.zubeteandroid.R

/**
 * Runs one of several deferred actions, selected by [kind].
 */
class ActionRunnable(
    private val ref: Any,
    private val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            // A drawable with no callback is skipped without redrawing.
            0 -> (ref as Drawable).callback?.invalidateDrawable(ref)
            // The toast is shown only while the fragment still has a context.
            1 -> (ref as HomeFeedFragment).context?.let { Toast.makeText(it, R.string.error_network_error, Toast.LENGTH_SHORT).show() }
            2 -> (ref as PublicationsFragment).viewModel.applyPendingArticleQuery()
            else -> (ref as RadioFragment).finish()
        }
    }
}
