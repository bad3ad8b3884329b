/*
 * Success handler that drops the Service value and calls MoreFragment.replaceView with the owner,
 * the status view and the content view.
 */
package app.fragment.listeners

import android.view.View
import com.evsanor.pressreader.android.core.Service

class ServiceUpdateLambda(
    private val owner: MoreFragment,
    private val statusView: View,
    private val contentView: View
) : Function1<Service, Unit> {
    override fun invoke(p1: Service) {
        MoreFragment.replaceView(owner, statusView, contentView)
    }
}
