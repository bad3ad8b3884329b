/*
 * Callback that ignores the Service it receives and calls MoreFragment.onServiceChanged with the
 * owner and the stored view.
 */
package app.fragment.listeners

import android.view.View
import com.evsanor.pressreader.android.core.Service

class ServiceReadyLambda(
    private val owner: MoreFragment,
    private val view: View
) : Function1<Service, Unit> {
    override fun invoke(p1: Service) {
        MoreFragment.onServiceChanged(owner, view)
    }
}
