/*
 * Drives device and user sign-in against a service. Each entry point shows progress, runs its
 * AuthorizationManager call on the io scheduler, takes the result on the main thread and stores
 * the returned Service before calling confirmStorage. confirmStorage may first ask whether
 * internal memory may be used, then finishAuthorization clears inProgress and reports to
 * resultListener. Failures go to handleAuthorizationError, which gets a retry action for user
 * sign-in, or to handleDeviceAuthorizationError for device registration; both pick a message from
 * the exception type and status code, then end quietly in silent mode or show a dialog.
 */
package app.auth2

import android.content.DialogInterface
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import api.ResponseCodes
import app.catalog4.DeferredTask
import app.catalog4.ServerRequest
import app.catalog4.RequestResult
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.StorageUtils
import com.evsanor.pressreader.android.core.auth.AuthorizationException
import com.evsanor.pressreader.android.core.net.exception.DeviceLimitException
import com.evsanor.pressreader.android.core.net.exception.JsonException
import io.reactivex.rxjava3.functions.Action
import com.evsanor.zubeteandroid.R
import common.ApiSettings
import common.BaseAuthorizer
import common.DeviceAuthorizationDialog
import common.DialogListeners
import app.account.ValueHolder
import config.GeneralInfo
import app.config.UserSettings
import app.di4.ComponentHolder
import helpers.AuthorizationHelper
import app.navigation.BaseRouter
import startup.StartupAuthorizationListener
import java.io.IOException
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

open class AuthorizationPresenter : BaseAuthorizer {

    /**
     * When true, no service is found and the old API is in use, checkAuthorization hands off to
     * the StartupAuthorizationListener instead of showing the device authorization dialog.
     */
    var useCallbackIfUnauthorized: Boolean

    /**
     * This and the other lateinit fields are filled by ComponentHolder at the end of the
     * constructor; reading one before that throws UninitializedPropertyAccessException.
     */
    lateinit var authorizationService: AuthorizationManager

    lateinit var serviceManager: ServiceManager

    lateinit var generalInfo: GeneralInfo

    lateinit var userSettings: UserSettings

    lateinit var userAction: BaseRouter

    /**
     * When true, errors open no dialog and confirmStorage skips the internal-memory prompt; device
     * errors then end the flow unsigned, while user sign-in errors only dispose the request.
     */
    var silentMode: Boolean = false

    /**
     * Null or empty means the default or current service is used; otherwise authorize reads
     * service info from this URL and checkAuthorization matches services by it exactly.
     */
    var serviceUrl: String? = null

    var resultListener: AuthorizationPresenter.AuthorizationResultListener? = null

    /**
     * Holds the subscription of the most recent step; each start replaces it, and cancelRequest
     * disposes only what it holds at that moment.
     */
    var disposable: Disposable? = null

    var progressCallback: AuthorizationPresenter.ProgressCallback? = null

    /**
     * Keeps checkAuthorization from starting a second flow: set when a check starts one, cleared
     * by finishAuthorization, by a successful onServiceInfo and by handleDeviceAuthorizationError.
     */
    var inProgress: Boolean = false

    /**
     * The Service the current flow produced; confirmStorage hands it to resultListener.
     */
    var service: Service? = null

    var authorizationHelper: AuthorizationHelper


    constructor(context: Context, useCallbackIfUnauthorized: Boolean) : super(context) {
        this.authorizationHelper = AuthorizationHelper(this)
        this.useCallbackIfUnauthorized = useCallbackIfUnauthorized
        // Injection runs last, so the lateinit fields are unset while AuthorizationHelper is built
        // from this.
        ComponentHolder.component.inject(this)
    }

    /**
     * With a serviceUrl, reads the service info through DeferredTask mapped by ResponseMapper and
     * continues in onServiceInfo; without one, fetches the default service and goes to
     * confirmStorage. On both routes failures go to handleDeviceAuthorizationError.
     */
    public fun authorize() {
        showProgress()
        if (!TextUtils.isEmpty(this.serviceUrl)) {
            this.disposable = Single.fromCallable(DeferredTask(null, this.serviceUrl, 0)).subscribeOn(Schedulers.io())
                .map(ResponseMapper(this, 0)).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result -> onServiceInfo(result as RequestResult) }, { e -> handleDeviceAuthorizationError(this, e) })
        } else {
            this.disposable = Single.fromCallable { authorizationService.getDefaultService() }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ authorized -> this.service = authorized; confirmStorage(true) }, { e -> handleDeviceAuthorizationError(this, e) })
        }
    }

    /**
     * The service info of serviceUrl has been read: a service already known under that name is
     * checked again, any other is registered for this device first.
     */
    fun onServiceInfo(result: RequestResult) {
        if (result.success) {
            // Cleared before checkAuthorization because that method returns at once while
            // inProgress is set.
            this.inProgress = false
            checkAuthorization()
        } else {
            // The device is registered at serviceUrl with the response text of the failed
            // service-info read.
            this.disposable = Single.fromCallable { authorizationService.registerDevice(this.serviceUrl, result.text) }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ registered -> this.service = registered; confirmStorage(true) }, { e -> handleDeviceAuthorizationError(this, e) })
        }
    }

    /** Hears the steps the sign-in screen dispatches while this presenter authorizes. */
    var dispatchCallback: Any? = null

    /** Signs in with the key an external sign-in returned, for the client named by token. */
    fun authorizeWithToken(authKey: String, token: String?) {
        showProgress()
        // A null token is sent as an empty string; the retry action calls this method again with
        // the same key and token.
        this.disposable = Single.fromCallable { authorizationService.registerByKey(this.serviceUrl, generalInfo.defaultServiceName, authKey, token ?: "") }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ signedIn -> this.service = signedIn; confirmStorage(true) }, { e -> handleAuthorizationError(e, Action { authorizeWithToken(authKey, token) }) })
    }

    /** Signs in with the key an external sign-in gave, for the client named; ends once the service is stored. */
    fun findService(authKey: String, clientName: String): Single<Service> =
        Single.fromCallable { authorizationService.registerByKey(this.serviceUrl, generalInfo.defaultServiceName, authKey, clientName) }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { signedIn -> this.service = signedIn; finishAuthorization(true, signedIn) }

    open fun signIn(activationNumber: String?, clientNumber: String?, userName: String?) {
        showProgress()
        // Each Retry in the error dialog calls signIn again with the same arguments, which starts
        // a new request and replaces disposable.
        val callable = { authorizationService.register(activationNumber, clientNumber, userName) }
        val single = Single.fromCallable(callable).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        val onSuccess = io.reactivex.rxjava3.functions.Consumer<Service> { signedIn -> this.service = signedIn; confirmStorage(true) }
        val onError = io.reactivex.rxjava3.functions.Consumer<Throwable> { e -> handleAuthorizationError(e, Action { signIn(activationNumber, clientNumber, userName) }) }
        this.disposable = single.subscribe(onSuccess, onError)
    }

    fun signInToService(activationNumber: String?, clientNumber: String?, userName: String?, serviceName: String?) {
        showProgress()
        val service = serviceManager.getService(serviceName)
        // When no userName is given, the user name stored on the named service is used, and null
        // when serviceManager knows no service by that name.
        val callable = { authorizationService.register(activationNumber, clientNumber, userName ?: service?.userName, serviceName) }
        val handler = io.reactivex.rxjava3.functions.Consumer<Throwable> { e -> timber.log.Timber.tag(serviceName ?: "Authorization").e(e) }
        // doOnError sits before the scheduler switch, so the log entry, tagged with the service
        // name or "Authorization", is written on the io thread before handleAuthorizationError
        // shows anything on the main thread.
        val single = Single.fromCallable(callable).doOnError(handler).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        val onSuccess = io.reactivex.rxjava3.functions.Consumer<Service> { signedIn -> this.service = signedIn; confirmStorage(true) }
        val onError = io.reactivex.rxjava3.functions.Consumer<Throwable> { e -> handleAuthorizationError(e, Action { signInToService(activationNumber, clientNumber, userName, serviceName) }) }
        this.disposable = single.subscribe(onSuccess, onError)
    }

    /** Signs in with user name and password to the default service. */
    open fun authorizeWithCredentials(userName: String?, password: String?, email: String?) {
        authorizeForService(userName, password, email, generalInfo.defaultServiceName)
    }

    /** Signs in with user name and password to the named service; a device limit names the account to its device list. */
    fun authorizeForService(userName: String?, password: String?, email: String?, serviceName: String?) {
        showProgress()
        // A null serviceName falls back to the default service, and null user name, password or
        // email are sent as empty strings.
        val name = serviceName ?: generalInfo.defaultServiceName
        this.disposable = Single.fromCallable { authorizationService.registerUser(this.serviceUrl, name, userName ?: "", password ?: "", email ?: "") }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ signedIn -> this.service = signedIn; confirmStorage(true) }, { e -> DeviceLimitConsumer(this, userName, password, email, serviceName).accept(e) })
    }

    fun authorizeDevice(activationNumber: String?, clientNumber: String?) {
        showProgress()
        val single: Single<Service> = createDeviceAuthorization(activationNumber, clientNumber)
        // Errors are already handled by the doOnError in createDeviceAuthorization; the empty
        // error consumer only keeps RxJava from raising OnErrorNotImplementedException.
        this.disposable = single.subscribe({ _ -> confirmStorage(true) }, { })
    }

    fun createDeviceAuthorization(activationNumber: String?, clientNumber: String?): Single<Service> {
        // The current service's user and name are re-registered. The flatMap also runs on the io
        // thread, so it stores the updated service and runs the blocking registerIfNoServices
        // before the result reaches the main thread.
        val service = serviceManager.getCurrentService()
        // Work runs on the io scheduler and results are delivered on the main thread. The error consumer is attached after that switch, so it runs on the delivery
        // scheduler.
        return Single.fromCallable { authorizationService.register(activationNumber, clientNumber, service?.userName, service?.name) }.flatMap { updated -> this.service = updated; registerIfNoServices(activationNumber, clientNumber); Single.just(updated) }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .doOnError { e -> handleDeviceAuthorizationError(this, e) }
    }

    /** Signing in as userName to the service with that id failed: the user is told, and the check ends unsigned. */
    fun onAuthorizationFailed(serviceId: Long, userName: String?) {
        // Progress is hidden before the message so the error dialog is not left under a progress
        // indicator.
        hideProgress()
        if (!silentMode) {
            showMessage(context.getString(R.string.error_user_authorization))
        }
        // findService may return null for an unknown id, and the listener then gets null.
        finishAuthorization(false, serviceManager.findService(serviceId))
    }

    fun finishAuthorization(signedIn: Boolean, service: Service?) {
        // Cleared before the listener runs so that a listener calling checkAuthorization again is
        // not turned away by the re-entry guard.
        this.inProgress = false
        val listener = this.resultListener
        if (listener != null) {
            listener.onResult(signedIn, service)
        }
    }

    /**
     * Disposes the latest subscription and forgets it, so a second call does nothing; progress and
     * resultListener are left as they are.
     */
    open fun cancelRequest() {

        val current = this.disposable
        if (current != null) {
            current.dispose()
            this.disposable = null
        }

    }

    fun checkAuthorization() {
        // A flow already started by an earlier check is left to finish.
        if (this.inProgress) {
            return
        }
        var service: Service? = null
        // No URL means the current service; otherwise the first service whose url equals
        // serviceUrl is used, and none matching leaves service null.
        if (TextUtils.isEmpty(this.serviceUrl)) {
            service = serviceManager.getCurrentService()
        } else {
            // look the service up by its URL
            val manager = serviceManager
            val url = this.serviceUrl
            if (!TextUtils.isEmpty(url)) {
                for (candidate in manager.services) {
                    if (url == candidate.url) {
                        service = candidate
                        break
                    }
                }
            }
        }
        // No known service: under the old API either the startup listener is told or the user is
        // asked to authorize the device, and under the new API the device is authorized directly.
        if (service == null) {
            if (!ApiSettings.useNewApi()) {
                if (useCallbackIfUnauthorized) {
                    val listener = this.authorizationListener
                    if (listener != null) {
                        (listener as StartupAuthorizationListener).onNotAuthorized()
                    }
                } else {
                    // Set before the dialog opens so repeated checks do not stack dialogs; Confirm
                    // runs authorize and Cancel ends the flow unsigned.
                    this.inProgress = true
                    val dialog = DeviceAuthorizationDialog(context)
                    dialog.confirmListener = object : BaseAuthorizer.ConfirmListener { override fun onConfirm() { authorize() } }
                    dialog.cancelCallback = Runnable { finishAuthorization(false, null) }
                    dialog.dismissListener = this.onDismissListener
                    dialog.show()
                }
            } else {
                this.inProgress = true
                authorize()
            }
        } else {
            this.inProgress = true
            // inProgress stays set until confirmStorage reaches finishAuthorization.
            confirmStorage(false)
        }
    }

    /**
     * Blocking call that registers only when serviceManager holds no services; any exception is
     * logged and swallowed so the device flow still emits its updated service.
     */
    fun registerIfNoServices(activationNumber: String?, clientNumber: String?) {
        if (serviceManager.getServices().isEmpty()) {
            try {
                authorizationService.register(activationNumber, clientNumber)
            } catch (e: Exception) {
                timber.log.Timber.e(e)
            }
        }
    }

    /**
     * Returns the builder rather than a dialog so callers can replace the OK button, which only
     * dismisses, before showing it.
     */
    fun createMessageDialog(message: String?, titleId: Int): AlertDialog.Builder {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(titleId)
        builder.setMessage(message)
        builder.setPositiveButton(context.getString(R.string.btn_ok), DialogListeners.dismiss)
        return builder
    }

    fun unregister(activationNumber: String?, clientNumber: String?, userName: String?) {
        val log = timber.log.Timber.Forest
        log.tag("AuthorizationChecker")
        log.d(if (serviceManager.getCurrentService() != null) serviceManager.getCurrentService().toString() else "Service is null.")
        val countMessage = "mServiceManager.getServicesCount() == " + serviceManager.getServicesCount()
        log.tag("AuthorizationChecker")
        log.d(countMessage)
        // Throws NullPointerException when there is no current service.
        val service = serviceManager.getCurrentService()!!
        val request = ServerRequest("unregister", false)
        request.includeServiceInfo = false
        // The user is userName when given, else the service's non-empty userName, else its
        // fallbackName.
        var user = userName
        if (user == null) {
            val name = service.userName
            if (name != null && !name.isEmpty()) {
                user = service.userName
            } else {
                user = service.fallbackName
            }
        }
        // Every value is HTML-escaped, so a user "a&b" is sent as "a&amp;b"; a null value is
        // written by %s as the text "null".
        request.extraXml = String.format("<service-name>%s</service-name><authentication><user-name>%s</user-name><activation-number>%s</activation-number><client-number>%s</client-number></authentication>",
            escapeXml(service.name), escapeXml(user), escapeXml(activationNumber), escapeXml(clientNumber))
        request.sendRequestWithDefaultTimeout(service, null)
    }

    /**
     * Escapes markup characters such as < and & so values cannot break the XML built in
     * unregister.
     */
    private fun escapeXml(value: String?): String? = if (value == null) null else TextUtils.htmlEncode(value)

    fun confirmStorage(signedIn: Boolean) {
        hideProgress()
        // The prompt appears only when not silent, external storage is not writable and the user
        // has not yet agreed to internal memory.
        if (!silentMode && !StorageUtils.externalWritable && !userSettings.isInternalMemoryConfirmed()) {
            // Converts bytes to whole megabytes by truncating division: 524288000 bytes gives
            // "500".
            val freeMegabytes = (StorageUtils.getStorageSize(false, StorageUtils.getFallbackDirectory(context)) / 1048576L).toString()
            val message = context.getString(R.string.dlg_confirm_use_internal_memory, freeMegabytes)
            // Shared by both buttons so only the first click ends the flow, even if the dialog
            // delivers several clicks.
            val handled = ValueHolder<Boolean>(false)
            val builder = AlertDialog.Builder(context, R.style.Theme_Pressreader_Info_Dialog_Alert)
            builder.setCancelable(false)
            builder.setMessage(message)
            // Yes writes the "internal_memory_confirmed" preference, then reports the sign-in
            // result.
            builder.setPositiveButton(R.string.btn_yes, DialogInterface.OnClickListener { _, _ -> if (!handled.value) { handled.value = true; userSettings.prefs.edit().putBoolean("internal_memory_confirmed", true).apply(); finishAuthorization(signedIn, this.service) } })
            // No reports not signed in but still passes the stored service.
            builder.setNegativeButton(R.string.btn_no, DialogInterface.OnClickListener { _, _ -> if (!handled.value) { handled.value = true; finishAuthorization(false, this.service) } })
            builder.show()
        } else {
            finishAuthorization(signedIn, this.service)
        }
    }

    fun handleAuthorizationError(e: Throwable, retryAction: io.reactivex.rxjava3.functions.Action) {
        val log = timber.log.Timber.Forest
        log.tag("Authorization")
        log.e(e)
        hideProgress()
        val isIoError = e is IOException
        // IOException gives the connection message. For JsonException, 200 and 201 get their own
        // strings, other codes show the server text unless it is empty, the code is 0 or the code
        // is in genericMessageCodes; code 403 with "Account locked" shows that text unless 403 is
        // generic. Every other throwable gets the generic authorization message.
        val message: String = if (isIoError) {
            context.getString(R.string.error_connection)
        } else if (e is JsonException) {
            val code = e.statusCode
            if (code != 200) {
                if (code != 201) {
                    val text = e.message
                    if (!text.isNullOrEmpty()) {
                        if (code == 0 || ResponseCodes.genericMessageCodes.contains(code)) {
                            context.getString(R.string.error_user_authorization)
                        } else {
                            text
                        }
                    } else {
                        context.getString(R.string.error_user_authorization)
                    }
                } else {
                    context.getString(R.string.error_response_201)
                }
            } else {
                context.getString(R.string.error_response_200)
            }
        } else {
            context.getString(R.string.error_user_authorization)
        }
        // In silent mode the request is only disposed: no dialog appears and no listener is
        // called.
        if (silentMode) {
            AuthorizationException(message, e)
            cancelRequest()
        } else if (isIoError) {
            val builder = AlertDialog.Builder(context)
            builder.setMessage(message)
            builder.setCancelable(false)
            // Only connection errors get a working Retry that runs retryAction; Cancel disposes
            // the request and ends the flow unsigned.
            builder.setPositiveButton(context.getString(R.string.btn_retry), DialogInterface.OnClickListener { _, _ -> retryAction.run() })
            builder.setNegativeButton(context.getString(R.string.btn_cancel), DialogInterface.OnClickListener { _, _ -> cancelRequest(); finishAuthorization(false, null) })
            builder.show()
        } else if (e is JsonException) {
            val code = e.statusCode
            if (code != 200) {
                if (code != 201) {
                    val builder = AlertDialog.Builder(context)
                    builder.setMessage(message)
                    builder.setCancelable(false)
                    // For other server codes Retry only closes the dialog and does not repeat the
                    // request.
                    builder.setPositiveButton(context.getString(R.string.btn_retry), DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                    builder.setNegativeButton(context.getString(R.string.btn_cancel), DialogInterface.OnClickListener { _, _ -> cancelRequest(); finishAuthorization(false, null) })
                    builder.show()
                } else if (e is DeviceLimitException) {
                    val details: Bundle = e.details
                    val builder = createMessageDialog(message, R.string.error_access_not_available)
                    builder.setPositiveButton(R.string.manage_devices, DialogInterface.OnClickListener { dialog, _ -> userAction.openAuthorizationOrWeb(BaseRouter.findRouterHost(context)?.getDialogRouter(), details, true); dialog.dismiss() })
                    builder.setNegativeButton(R.string.btn_cancel, DialogInterface.OnClickListener { _, _ -> finishAuthorization(false, null) })
                    builder.setOnCancelListener { finishAuthorization(false, null) }
                    builder.show()
                }
            } else {
                // Status 200 shows a plain message dialog with its own string.
                showMessage(message)
            }
        } else {
            // Logs the error again, untagged, before the generic dialog, whose Cancel disposes the
            // request without calling finishAuthorization.
            timber.log.Timber.e(e)
            val builder = AlertDialog.Builder(context)
            val text = context.getString(R.string.error_user_authorization)
            builder.setMessage(text)
            builder.setCancelable(false)
            builder.setPositiveButton(context.getString(R.string.btn_retry), DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
            builder.setNegativeButton(context.getString(R.string.btn_cancel), DialogInterface.OnClickListener { dialog, _ -> dialog.cancel(); cancelRequest() })
            builder.show()
        }
    }

    /**
     * Does nothing when no progressCallback is set.
     */
    fun hideProgress() {
        val progressCallback = this.progressCallback

        progressCallback?.hide()

    }

    fun showDeviceAuthorizationError(signInAvailable: Boolean, message: String?) {
        // One flag shared by cancel and all three buttons, so only the first action runs, whether
        // retry, end, sign-in or feedback.
        val handled = ValueHolder<Boolean>(false)
        // Any exception while building or showing the dialog is logged and swallowed, so the
        // caller carries on.
        try {
            val builder = AlertDialog.Builder(context)
            builder.setTitle(R.string.error_device_authorization)
            builder.setOnCancelListener(DialogInterface.OnCancelListener { if (!handled.value) { handled.value = true; finishAuthorization(false, null) } })
            builder.setPositiveButton(context.getString(R.string.btn_retry), DialogInterface.OnClickListener { dialog, _ -> if (!handled.value) { handled.value = true; dialog.dismiss(); authorize() } })
            builder.setNegativeButton(context.getString(R.string.btn_cancel), DialogInterface.OnClickListener { dialog, _ -> if (!handled.value) { handled.value = true; dialog.dismiss(); finishAuthorization(false, null) } })
            // With sign-in available, a Sign in button is added and the message is prefixed with
            // the sign-in hint; otherwise a feedback button is added and the message is shown as
            // it is.
            if (signInAvailable) {
                builder.setNeutralButton(R.string.sing_in, DialogInterface.OnClickListener { dialog, _ -> if (!handled.value) { handled.value = true; dialog.dismiss(); BaseRouter.showSignIn(BaseRouter.getRouterFragment(context)) } })
                val text = context.getString(R.string.error_device_authorization_signin) + "\n" + message
                builder.setMessage(text)
            } else {
                builder.setNeutralButton(R.string.pref_feedback, DialogInterface.OnClickListener { dialog, _ -> if (!handled.value) { handled.value = true; dialog.dismiss(); feedback.Feedback.send(context, null) } })
                builder.setMessage(message)
            }
            builder.show()
        } catch (e: Exception) {
            timber.log.Timber.e(e)
        }
    }

    fun showMessage(message: String) {
        createMessageDialog(message, R.string.error_dialog_title).show()
    }

    fun showProgress() {
        val progressCallback = this.progressCallback

        progressCallback?.show()

    }

    companion object {

        @JvmStatic
        fun handleDeviceAuthorizationError(presenter: AuthorizationPresenter, e: Throwable) {
            presenter.inProgress = false
            presenter.hideProgress()
            val log = timber.log.Timber.Forest
            log.tag("DeviceAuthorization")
            log.e(e)
            val isIoError = e is IOException
            // IOException gives the connection message, JsonException gives "code: text" such as
            // "500: Server busy" with the device error text when the server sent none, any other
            // Exception gives the device error text, and a non-Exception throwable gives an empty
            // message.
            val message: String = if (isIoError) {
                presenter.context.getString(R.string.error_connection)
            } else if (e is JsonException) {
                val text = e.message
                val shown = if (TextUtils.isEmpty(text)) presenter.context.getString(R.string.error_device_authorization) else text
                "${e.statusCode}: $shown"
            } else if (e is Exception) {
                presenter.context.getString(R.string.error_device_authorization)
            } else {
                ""
            }
            // Silent mode disposes the request and ends unsigned; a connection error offers
            // feedback and other exceptions offer sign-in, while a non-Exception throwable opens
            // no dialog.
            if (presenter.silentMode) {
                AuthorizationException(message, e)
                presenter.cancelRequest()
                presenter.finishAuthorization(false, null)
            } else if (isIoError) {
                presenter.showDeviceAuthorizationError(false, message)
            } else if (e is Exception) {
                presenter.showDeviceAuthorizationError(true, message)
            }
        }

    }

    interface AuthorizationResultListener {
        /**
         * Called by finishAuthorization with the sign-in result and the service, which may be
         * null.
         */
        fun onResult(signedIn: Boolean, service: Service?)
    }

    interface AuthorizationTag

    /**
     * Called by showProgress and hideProgress; both do nothing while no callback is set.
     */
    interface ProgressCallback {
        fun hide()
        fun show()
    }


    /** Ends the flow unsigned in, as the cancel buttons of its dialogs do. */
    fun finish() {
        finishAuthorization(false, null)
    }

    /** Shows the error and ends the flow unsigned in. */
    fun showError(message: String) {
        showMessage(message)
        finish()
    }

    /** Checks the authorization again, as after the service info has been read. */
    fun refresh() = checkAuthorization()

    /** The service the sign-in dialogs act on; kept even while it is not authorized. */
    @JvmField var currentService: Service? = null

    /** Offers the user the services to sign in to; its owner is this presenter. */
    @JvmField var serviceChooser: chooser.ServiceChooser? = chooser.ServiceChooser(this)

    /** The id of the service being signed in to, 0 while there is none. */
    val serviceId: Long get() = service?.serviceId ?: 0L

    /** The service is ready: it is checked for use or not as activate says, and the flow goes on with it. */
    fun onServiceReady(activate: Boolean, service: Service?) {
        // Only a non-null service is activated; signedIn is true exactly when a service was
        // supplied.
        if (service != null) authorizationService.activate(service, activate)
        this.service = service
        confirmStorage(service != null)
    }

    /** Shows the error, with retry repeating the failed step. */
    fun handleError(e: Throwable, retry: Action) = handleAuthorizationError(e, retry)

    /** dispatchCallback under the name the registration screen sets it by. */
    var callback: Any?
        get() = dispatchCallback
        set(value) { dispatchCallback = value }

    /** Signs in with user name and password to the named service, sending the given service's email. */
    fun authorizeForService(userName: String?, password: String?, service: Service?, serviceName: String?) =
        authorizeForService(userName, password, service?.email, serviceName)

    /** The sign-in screen's names for the listeners: progress, result and the screen the steps reach. */
    var serviceLocator: ProgressCallback? by this::progressCallback
    /**
     * Property delegation: reading or writing this reads or writes resultListener itself, as
     * failureListener does dispatchCallback and serviceLocator does progressCallback.
     */
    var collectionHandler: AuthorizationResultListener? by this::resultListener
    var failureListener: Any? by this::dispatchCallback

    /** The user name the sign-in screen holds; authorize signs in with it when given none. */
    var userName: String? = null

    /** Signs in with user name and password to the default service, for the client named. */
    fun authorize(userName: String?, password: String?, clientName: String?) =
        authorizeForService(userName ?: this.userName, password, clientName, null)
}
