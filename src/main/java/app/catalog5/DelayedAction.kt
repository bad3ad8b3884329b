/*
 * Rx Action that, when run, calls postEmptyState on a BundlePaymentViewModel if kind is 0, and
 * otherwise calls loadCategories(false) on a PublicationsHubViewModel2.
 */
package app.catalog5

import androidx.lifecycle.ViewModel
import publications.hub.PublicationsHubViewModel2
import io.reactivex.rxjava3.functions.Action

class DelayedAction(val target: ViewModel, val kind: Int) : Action {
    override fun run() {
        when (kind) {
            0 -> (target as BundlePaymentViewModel).postEmptyState()
            else -> (target as PublicationsHubViewModel2).loadCategories(false)
        }
    }
}
