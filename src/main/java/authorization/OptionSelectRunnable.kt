/*
 * An Action that records one email consent choice. It posts an AccountSettingChangedEvent when the
 * view model has a service, reports the choice to analytics, and then stores the new state in the
 * NEWS or PROMO field of the view model. Any other option stores nothing.
 */
package authorization

import authorization.EmailConsentViewModel.EmailOption
import on.EventBus
import app.events.AccountSettingChangedEvent
import io.reactivex.rxjava3.functions.Action

class OptionSelectRunnable(
    val viewModel: EmailConsentViewModel,
    val analyticsName: String,
    val isChecked: Boolean,
    val option: EmailOption
) : Action {
    override fun run() {
        viewModel.service?.let {
            EventBus.instance.post(AccountSettingChangedEvent(it))
        }
        viewModel.analyticsTracker.reportEmailConsent(analyticsName, isChecked)
        when (option) {
            EmailOption.NEWS -> viewModel.newsEnabled = isChecked
            EmailOption.PROMO -> viewModel.promoEnabled = isChecked
            else -> {
            }
        }
    }
}
