/*
 * Receives a Service, discards it, and hands the owner and its stored view to
 * MoreFragment.onServiceChanged.
 */
package app.fragment.listeners

import android.view.View
import com.evsanor.pressreader.android.core.Service

class ServiceRefreshLambda(
    private val owner: MoreFragment,
    private val view: View
) : Function1<Service, Unit> {
    override fun invoke(p1: Service) {
        MoreFragment.onServiceChanged(owner, view)
    }
}
