/*
 * Error handler that ignores the throwable and passes the owner and both views to
 * MoreFragment.replaceView.
 */
package app.fragment.listeners

import android.view.View

class ErrorUpdateLambda(
    private val owner: MoreFragment,
    private val statusView: View,
    private val contentView: View
) : Function1<Throwable, Unit> {
    override fun invoke(p1: Throwable) {
        MoreFragment.replaceView(owner, statusView, contentView)
    }
}
