package app.account

import publications.hub.PublicationsHubViewModel2
import io.reactivex.rxjava3.functions.Action
import java.util.concurrent.CountDownLatch

/**
 * type 0 expects a CountDownLatch as target. Any other type expects PublicationsHubViewModel2, and
 * a wrong target throws ClassCastException.
 */
class DeferredAction(val target: Any, val type: Int) : Action {
    override fun run() {
        when (type) {
            0 -> (target as CountDownLatch).countDown()
            else -> (target as PublicationsHubViewModel2).loadSections()
        }
    }
}
