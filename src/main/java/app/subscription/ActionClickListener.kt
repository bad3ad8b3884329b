/*
 * Dispatches a click by type. Type 0 stores the chosen product on a payment fragment, then either
 * opens sign-in and waits for the paired service or starts a trial. Any other type opens an
 * article through a listener. Target and extra are cast to match the type.
 */
package app.subscription

import android.os.Bundle
import android.view.View
import on.EventBus
import app.di4.AppContainer
import app.events.ServicePairEvent
import issue.layout.Article
import subscription.offer.ProductOffer
import app.onboarding.TrialManager
import app.pelridor.ArticleListener

class ActionClickListener(val target: Any?, val extra: Any?, val type: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            // A product was picked on the payment screen
            0 -> {
                val fragment = target as PaymentOptionsFragment
                fragment.selectedProduct = extra as ProductOffer

                // Registration comes from the service manager's entry for the service name. It
                // falls back to the response's own flag, and then to false when that is missing.
                val registered = AppContainer.instance.serviceManager.getService(fragment.issuesResponse?.service?.getName())?.isRegisteredUser
                        ?: (fragment.issuesResponse?.service?.isRegisteredUser ?: false)

                if (!registered) {
                    // Sign in first, then pick up the service once it has been paired
                    val input = Bundle()
                    input.putBoolean("return_to_payment", true)
                    input.putParcelable("get_issues_result", fragment.issuesResponse)
                    AppContainer.instance.favoritesStore
                        .openAuthorization(fragment.dialogRouter, input, 2002)
                    // Paired-service events are filtered by ServiceMatchChecker and then update
                    // the response through ServiceUpdater. The subscription is kept in the
                    // fragment's disposables.
                    fragment.disposables.add(EventBus.listen(ServicePairEvent::class.java).filter { ServiceMatchChecker(fragment)(it) }
                        .subscribe { ServiceUpdater(fragment)(it) })
                } else {
                    if (fragment.selectedProduct?.isTrial() == true) {
                        // Any earlier trial manager is cleared and dropped before a new one
                        // starts, so only one is kept.
                        fragment.trialManager?.let {
                            it.clearDisposables()
                            fragment.trialManager = null
                        }
                        val trialManager = TrialManager(fragment.activity)
                        trialManager.startTrial()
                        fragment.trialManager = trialManager
                    }
                }
            }
            else -> {
                (target as ArticleListener).onArticleOpened(extra as Article)
            }
        }

    }
}
