/*
 * Runs account registration as a view model. A RegistrationDataProvided event builds an XML
 * authentication request from device account data and the entered fields, sends it on the io
 * scheduler, and then refreshes the service manager. The outcome arrives as state: completion sets
 * a Failure with no error, which the registration screen treats as the cue to sign in, while an
 * error sets a Failure carrying it. A Reset event posts a manual sign-in event for the latest
 * service instead. Pending requests are disposed when the view model is cleared.
 */
package app.registration

import android.text.TextUtils
import app.catalog4.DeferredLoadCallable
import io.reactivex.rxjava3.core.Completable
import app.catalog4.ServerRequest
import config.AppConfiguration
import config.GeneralInfo
import app.config.UserSettings
import app.di4.AppContainer
import on.EventBus
import app.events.ManualSignInEvent
import app.mvi.AccountsIntentBase
import app.mvi.AuthIntentBase
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import app.mvi.BaseViewModel
import app.newspaper.ui.ServiceLocator
import analytics.CompositeAnalyticsTracker
import com.evsanor.pressreader.android.core.ServiceManager
import java.util.Locale

class RegistrationPresenter constructor(
    val analyticsService: CompositeAnalyticsTracker,
    val appConfiguration: AppConfiguration,
    val generalInfo: GeneralInfo,
    val userSettings: UserSettings,
    val serviceManager: ServiceManager,
) : BaseViewModel<AccountsIntentBase, RegistrationState, AuthIntentBase>() {

    var enabled = false
    var active = false
    var restored = false
    var pending = false
    /**
     * Holds the latest request's subscription; each subscription is also added to disposables.
     */
    var subscription: Disposable? = null
    private val disposables = CompositeDisposable()

    /** Reports a new account, made by the given method (e.g. "email"), to the trackers. */
    fun sendAnalyticsEventForAccountCreation(method: String) = analyticsService.saveAction("account_created_$method")

    override fun onCleared() {
        // Disposes every tracked request, so no state callback runs after the view model is
        // cleared.
        disposables.dispose()
    }

    override fun handleAction(action: AccountsIntentBase) {
        // Any other action type makes this cast throw ClassCastException.
        val action = action as RegistrationEvent
        if (action is RegistrationEvent.OnRegistrationDataProvided) {
            val data = action.model
            val completable: io.reactivex.rxjava3.core.Completable
            // The flag picks only the request name, sign-up or register-account; both branches
            // build the same body.
            if (appConfiguration.registration.signUpEnabled) {
                val accountInfo = AppContainer.peekInstance().appState
                val service = ServiceLocator.getService()

                val serverPacket = ServerRequest("sign-up", true)
                serverPacket.includeServiceInfo = false

                val builder = StringBuilder()

                // Each element has the form <name>value</name> with the value HTML-encoded; for
                // example, a device username of x & y gives <device-username>x &amp;
                // y</device-username>.
                builder.append(String.format("<%1\$s>%2\$s</%1\$s>", "device-username",
                        TextUtils.htmlEncode(accountInfo.deviceUsername)))
                builder.append(String.format("<%1\$s>%2\$s</%1\$s>", "carrier-id",
                        TextUtils.htmlEncode(accountInfo.carrierId)))
                builder.append(String.format(Locale.US, "<%1\$s>%2\$s</%1\$s>", "client-number",
                        accountInfo.clientNumber()))
                // With no current service, the activation number is sent empty.
                builder.append(String.format("<%1\$s>%2\$s</%1\$s>", "activation-number",
                        if (service != null) service.password else ""))

                builder.append("<advertising-id>${accountInfo.advertisingId}</advertising-id>")
                builder.append("<vendor-id>${accountInfo.vendorId}</vendor-id>")

                // Fields with a null or empty default value are left out, and each remaining field
                // becomes an element named by its xmlId.
                for (i in 0 until data.size()) {
                    val item = data.valueAt(i)
                    val value = item.defaultValue
                    if (!TextUtils.isEmpty((value))) {
                        builder.append(String.format("<%1\$s>%2\$s</%1\$s>", item.xmlId, TextUtils.htmlEncode(value)))
                    }
                }

                // All elements are wrapped in one authentication element, which is sent as the
                // request's extra XML.
                serverPacket.extraXml = String.format("<%1\$s>%2\$s</%1\$s>", "authentication", builder.toString())
                val callable = DeferredLoadCallable(serverPacket, service)
                // The request runs on an io thread, and once it returns the service manager is
                // refreshed; an exception from either step reaches the error handler.
                completable = Single.fromCallable(callable)
                        .subscribeOn(Schedulers.io())
                        .flatMapCompletable { _: Any? -> Completable.fromAction { AppContainer.peekInstance().serviceManager.refresh() } }
            } else {
                val accountInfo = AppContainer.peekInstance().appState
                val service = ServiceLocator.getService()

                val pkt = ServerRequest("register-account", true)
                pkt.includeServiceInfo = false

                val builder = StringBuilder()

                builder.append(String.format("<%1\$s>%2\$s</%1\$s>", "device-username",
                        TextUtils.htmlEncode(accountInfo.deviceUsername)))
                builder.append(String.format("<%1\$s>%2\$s</%1\$s>", "carrier-id",
                        TextUtils.htmlEncode(accountInfo.carrierId)))
                builder.append(String.format(Locale.US, "<%1\$s>%2\$s</%1\$s>", "client-number",
                        accountInfo.clientNumber()))
                builder.append(String.format("<%1\$s>%2\$s</%1\$s>", "activation-number",
                        if (service != null) service.password else ""))
                builder.append("<advertising-id>${accountInfo.advertisingId}</advertising-id>")
                builder.append("<vendor-id>${accountInfo.vendorId}</vendor-id>")

                for (i in 0 until data.size()) {
                    val item = data.valueAt(i)
                    val value = item.defaultValue
                    if (!TextUtils.isEmpty((value))) {
                        builder.append(String.format("<%1\$s>%2\$s</%1\$s>", item.xmlId, TextUtils.htmlEncode(value)))
                    }
                }

                pkt.extraXml = String.format("<%1\$s>%2\$s</%1\$s>",
                        "authentication", builder.toString())
                val callable = DeferredLoadCallable(pkt, service)
                completable = Single.fromCallable(callable)
                        .subscribeOn(Schedulers.io())
                        .flatMapCompletable { _: Any? -> Completable.fromAction { AppContainer.peekInstance().serviceManager.refresh() } }
            }

            // ActionRunnable with code 0 sets Failure() with no error on completion, and
            // ErrorEventHandler, wrapped by FunctionConsumer with code 0, sets a Failure carrying
            // the error.
            val consumer_ = ActionRunnable(this, 0)
            val consumer = ErrorEventHandler(this)
            // Every subscription is tracked, so any pending request is disposed in onCleared.
            subscription = completable.subscribe(
                    consumer_,
                    FunctionConsumer(consumer, 0)
            ).also { disposables.add(it) }
        } else if (action == RegistrationEvent.Reset) {
            // Reset sends no request; it only posts a ManualSignInEvent for the latest service on
            // the event bus.
            EventBus.instance.post(ManualSignInEvent(serviceManager.latestService))
        }
    }

    override fun createInitialState(): RegistrationState {
        // Starts in Success, which the registration screen's collector ignores.
        return RegistrationState.Success
    }

    /** Where the sign-in after a registration goes: the current service and, as options, its name. */
    val authorizationArgs: AuthorizationArgs get() = AuthorizationArgs(serviceManager.getCurrentService())

    /**
     * options is the service's name, or null when there is no service.
     */
    class AuthorizationArgs(val service: com.evsanor.pressreader.android.core.Service?) {
        val options: String? get() = service?.getName()
    }
}
