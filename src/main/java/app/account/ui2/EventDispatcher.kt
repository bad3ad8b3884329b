/*
 * Turns each NewsAction for the payment options fragment into a UI step. These include delivering
 * a result, opening registration, authorization or premium confirmation through the navigation
 * controller with the fragment's dialog router, opening or downloading a newspaper, starting an
 * order, and showing a service picker or network-error prompt. Null actions, unlisted actions and
 * unlisted screens do nothing. Actions that need a base activity are skipped when
 * fragment.activityAsBase is null, and both prompts appear only while the fragment is not
 * finishing.
 */
package app.account.ui2

import android.app.Activity
import app.billing2.NewsAction
import app.billing2.applyOrderDetails
import app.billing2.downloadAvailableNewspaper
import app.billing2.openAvailableNewspaper
import app.di4.AppContainer
import dialogs.ConfirmationPrompt
import dialogs.ServicePicker

class EventDispatcher(private val fragment: PaymentOptionsFragment) : (NewsAction?) -> Unit {
    override operator fun invoke(response: NewsAction?) {
        when (response) {
            is NewsAction.Finish -> fragment.deliverResult(response.code, null)
            is NewsAction.OpenPaymentConfirmation -> fragment.dialogRouter
            is NewsAction.OpenScreen -> when (response.screen) {
                // The action's args and requestCode are passed through unchanged, so the opened
                // screen's result comes back under that code.
                NewsAction.AccountScreen.RegisterAccount ->
                    AppContainer.peekInstance().navigationController.openRegistration(
                        fragment.dialogRouter,
                        response.args,
                        response.requestCode
                    )
                NewsAction.AccountScreen.AuthorizeAccount ->
                    AppContainer.peekInstance().navigationController.openAuthorization(
                        fragment.dialogRouter,
                        response.args,
                        response.requestCode
                    )
                NewsAction.AccountScreen.Confirmation ->
                    AppContainer.peekInstance().navigationController.showPremiumConfirmation(
                        fragment.dialogRouter,
                        response.args,
                        response.requestCode
                    )
                else -> {
                }
            }
            is NewsAction.OpenAvailableNewspaper -> fragment.activityAsBase?.let {
                response.openAvailableNewspaper(it)
            }
            is NewsAction.DownloadAvailableNewspaper -> fragment.activityAsBase?.let {
                response.downloadAvailableNewspaper(it)
            }
            is NewsAction.StartOrder -> fragment.activityAsBase?.let { baseActivity ->
                // The navigator is created once and reused for later orders
                if (fragment.adapter == null) {
                    fragment.adapter = AppContainer.peekInstance().createNavigator(baseActivity)
                }
                fragment.adapter?.also {
                    // A new ResultCallback for this order replaces any earlier pending one before
                    // the order details are applied.
                    it.pendingCallbackAlt = ResultCallback(response, fragment)
                }?.let {
                    // applyOrderDetails runs only when fragment.adapter is non-null after the
                    // creation check above.
                    response.applyOrderDetails(it)
                }
            }
            is NewsAction.SelectService -> {
                if (!fragment.isFinishing) {
                    // The service the user picks is passed straight to the action's own callback.
                    ServicePicker.show(fragment.requireActivity(), response.allServices) { authService ->
                        response.callback(
                            authService
                        )
                    }
                }
            }
            is NewsAction.ShowNetworkError -> {
                if (!fragment.isFinishing) {
                    // The first lambda retries the view model's load before calling the action's
                    // callback. The second lambda ends the screen with RESULT_CANCELED.
                    ConfirmationPrompt.show(fragment.requireActivity(), {
                        fragment.viewModel.onRetry()
                        response.callback()
                    }, {
                        fragment.deliverResult(Activity.RESULT_CANCELED, null)
                    })
                }
            }
            else -> {
            }
        }
    }
}
