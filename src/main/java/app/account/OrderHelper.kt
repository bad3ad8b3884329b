/*
 * Decides what happens after a newspaper issue is requested: it shows the issue screen, a purchase
 * confirmation, a sign-in prompt or an error dialog, based on the string codes in a server issue
 * response. The usual order is: setIssue stores the issue prefix and date in orderState,
 * pickService may choose the service and its eligibility state, then openIssue or loadIssueAsync
 * runs background work with a progress dialog. handleResponse reads a GetIssuesResponse and
 * branches on its "result" and "request-access-result" values. The busy flag blocks overlapping
 * openIssue runs, and it also decides whether handleResponse ends with the generic error dialog.
 * Every Rx subscription goes into disposables, and confirmCallback receives a single yes/no
 * outcome through finishConfirm.
 */
package app.account

import android.app.Activity
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import app.billing.PurchaseRequest
import app.books3.ServiceCatalogRepository
import app.books3.SignInProviders
import app.catalog4.ServerRequest
import app.catalog4.ServerRequest.Command
import app.catalog4.SubscriptionStatusClient
import config.AppConfiguration
import app.consumers.MyLibraryCatalog
import app.data.DbQueries
import app.data.NewspaperDao
import app.di4.AppContainer
import on.EventBus
import app.mirovik.HotspotManager
import app.navigation.BaseRouter
import app.newspaper.ui.ServiceLocator
import app.onboarding.TrialErrorConsumer
import app.onboarding.TrialResponseConsumer
import progress.ProgressTransformer
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.NotificationHelper
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.analytics.customprofiles.ErrorReportRef4
import com.evsanor.pressreader.android.core.analytics.customprofiles.IssueDownloadAction
import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileEventTracker
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.core.net.exception.JsonException
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.zubeteandroid.R
import analytics.AnalyticsTracker
import issue.layout.Issue
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedList
import java.util.Locale

/**
 * A helper class that provides ability to open an Issue based on its identifier
 */
class OrderHelper(
    @JvmField var activity: Activity,
    @JvmField val newspaperDao: NewspaperDao,
    @JvmField val hotspotManager: HotspotManager,
    @JvmField val appConfiguration: AppConfiguration,
    @JvmField val myLibrary: MyLibraryCatalog,
    @JvmField val router: BaseRouter,
    @JvmField val notifications: NotificationHelper,
    @JvmField val analyticsTracker: AnalyticsTracker,
    @JvmField val profileEventTracker: dagger.Lazy<ProfileEventTracker>,
    @JvmField val signInProviders: SignInProviders,
    @JvmField val serviceCatalogRepository: ServiceCatalogRepository
) {
    /**
     * Marker type with no members, held in the listener field.
     */
    interface Listener
    /**
     * Receives the final yes/no outcome of an order; finishConfirm calls it and then clears it.
     */
    interface ConfirmCallback {
        fun onResult(result: Boolean)
    }
    /**
     * Callback shape held in orderCallback, with one method for success and one for failure, each
     * receiving the issue response.
     */
    interface OrderCallback {
        fun handleSuccess(issue: GetIssuesResponse?)
        fun handleFailure(issue: GetIssuesResponse?)
    }

    /**
     * Passed unchanged to the issue screen under the "is_long" bundle key.
     */
    @JvmField
    var isLong = false
    /**
     * When true, handleResponse's default branch sends an active, valid, non-device account
     * straight to the issue screen. It is also passed in the bundle.
     */
    @JvmField
    var showSingleIssueAsLatest = false
    /**
     * isSubscriber, hasTrial and hasPromo feed the premium-confirmation bundle flag in
     * openIssueScreen; if any of them is true, that flag is false.
     */
    @JvmField
    var isSubscriber = false
    @JvmField
    var hasTrial = false
    @JvmField
    var hasPromo = false
    /**
     * Forwarded to the issue screen as "process_after_sign_in".
     */
    @JvmField
    var processAfterSignIn = false
    /**
     * Parcelled into the issue screen bundle as "newspaper_info"; it may be null.
     */
    @JvmField
    var newspaperInfo: NewspaperInfo? = null
    @JvmField
    var listener: Listener? = null
    /**
     * One-shot result hook; finishConfirm invokes it, and clearDisposables drops it without
     * invoking it.
     */
    @JvmField
    var confirmCallback: ConfirmCallback? = null
    @JvmField
    var orderCallback: OrderCallback? = null
    /**
     * Reentrancy guard: openIssue sets it and returns early while it is set. handleResponse clears
     * it on the paths that end the attempt, and only then shows its trailing error dialog.
     */
    @JvmField
    var busy: Boolean = false
    @JvmField
    var pendingPurchase: PurchaseRequest? = null
    @JvmField
    var isLimited: Boolean = false
    /** The issue flags the issue loader hands over with the order (see IssueLoader). */
    @JvmField
    var isLimitedDigitalEdition = false
    @JvmField
    var isLimitedDigitalAnytime = false
    @JvmField
    var isColored = false

    /**
     * Holds every subscription this helper starts. After clearDisposables disposes it, RxJava
     * disposes any disposable added later straight away.
     */
    @JvmField
    val disposables = io.reactivex.rxjava3.disposables.CompositeDisposable()
    /**
     * The EventBus subscription from the latest openIssueScreen call. It is kept so the next call
     * can remove it, and CompositeDisposable.remove also disposes it.
     */
    private var pendingRequestDisposable: io.reactivex.rxjava3.disposables.Disposable? = null
    /**
     * Mutable per-order state shared by setIssue, pickService, handleResponse and the dialogs.
     */
    @JvmField
    val orderState: OrderState = OrderState()

    /**
     * Event type that openIssueScreen listens for on EventBus; it carries a service and an issue
     * key.
     */
    class PendingRequest(@JvmField var service: Service?, @JvmField var issueKey: String?)

    /**
     * Cancels all running work and subscriptions. A pending confirmCallback is discarded without
     * being called, so its caller receives no result.
     */
    fun clearDisposables() {
        disposables.dispose()
        confirmCallback?.let {
            confirmCallback = null
        }
    }

    fun openIssue() {
        // Ignores repeated taps while a run is in flight, and skips work for an activity that is
        // closing.
        if (busy || activity.isFinishing) {
            return
        }

        // Stays true until a handleResponse path or a dialog path clears it.
        busy = true
        // ProfileCallable's result is cast to SubscriptionState and flat-mapped through
        // MultiTaskHandler into another Single. ResultProcessor then reduces that to a Boolean.
        // The work runs on the io scheduler, ProgressTransformer shows the "opening" dialog, and
        // the value arrives on the main thread.
        val single = io.reactivex.rxjava3.core.Single.fromCallable { ProfileCallable(this, 0).call() as SubscriptionState }
            .flatMap { status -> MultiTaskHandler(this, 0).apply(status) as io.reactivex.rxjava3.core.Single<Any> }
            .map { state -> ResultProcessor(this, 0).apply(state) as Boolean }
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .compose(ProgressTransformer(activity, R.string.dlg_opening))
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
        // The success value goes to DispatchingCallback. With Functions.ON_ERROR_MISSING, errors
        // are passed to RxJava's global error handler rather than to this class.
        val observer = io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver(DispatchingCallback(this, 0), io.reactivex.rxjava3.internal.functions.Functions.ON_ERROR_MISSING)
        single.subscribe(observer)
        // The observer is itself a Disposable, so clearDisposables can cancel the pending run.
        disposables.add(observer)
    }

    /**
     * Shows a plain error dialog. It cannot be cancelled, its OK button has no listener, and it
     * leaves busy and confirmCallback unchanged.
     */
    fun showMessage(message: String) {
        if (activity.isFinishing) {
            return
        }
        androidx.appcompat.app.AlertDialog.Builder(activity)
            .setTitle(R.string.error_dialog_title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.btn_ok, null)
            .show()
    }

    /**
     * Reflects only the locally stored settings. handleResponse uses it to let an issue open
     * without purchase.
     */
    val isSubscriptionValid: Boolean
        get() = appConfiguration.localSettings.isValid

    /**
     * Expects a key whose first 4 characters are the prefix and next 8 characters are a yyyyMMdd
     * date; any characters after those 12 are ignored. A key shorter than 12 characters makes
     * substring throw. A ParseException is logged and rethrown as IllegalArgumentException.
     */
    fun setIssue(issue: String, service: Service?): OrderHelper {
        val provider = issue.substring(0, 4)
        val date = issue.substring(4, 12)
        val issueDate: Date
        try {
            // SimpleDateFormat is lenient by default, so an out-of-range month or day rolls over
            // instead of failing the parse.
            val df = SimpleDateFormat("yyyyMMdd", Locale.US)
            issueDate = df.parse(date)
        } catch (e: ParseException) {
            timber.log.Timber.e(e)
            throw IllegalArgumentException("Invalid issue format")
        }

        // All three fields are overwritten, so a helper can be reused for another issue. Returning
        // this allows calls to be chained.
        orderState.issuePrefix = provider
        orderState.issueDate = IssueDateInfo(issueDate)
        orderState.selectedService = service

        return this
    }

    /**
     * Chooses the next step from the response map. A branch either hands control to another screen
     * or dialog and returns, or clears busy. When busy ends up false, the trailing dialog shows
     * errorMessage, which starts as the generic ordering error and may be replaced along the way.
     */
    fun handleResponse(issue: GetIssuesResponse?, exception: JsonException?) {
        // The result map's values are strings, so every code below is compared as text.
        val subscription = if (issue == null) null else issue.result
        val service = orderState.selectedService

        var errorMessage: String? = activity.getString(R.string.error_ordering_issue)
        // No result map: a non-null exception's message replaces the generic text; otherwise only
        // a log line is written. Either way busy is cleared so the error dialog appears.
        if (subscription == null) {
            if (exception != null) {
                errorMessage = exception.message
            } else {
                val logger = timber.log.Timber.Forest
                logger.tag("OrderHelper")
                logger.i("Unable to retrieve issue " + orderState.issuePrefix + " " + orderState.issueDate)
            }

            busy = false
        } else {
            val result = subscription.get("result")

            if (result != null) {
                when (result) {
                    "6", "7" -> {
                        // Device accounts are always asked to sign in for these two codes, and the
                        // access code is never examined.
                        if (orderState.selectedService!!.isDeviceAccount) {
                            showSignInDialog(issue)
                            return
                        }

                        val accessResult = subscription["request-access-result"]
                        // Without an access code, the generic error is shown. The exception is a
                        // locally valid subscription whose description is exactly
                        // "SubscriptionNotValid"; that case opens the issue anyway.
                        if (accessResult == null) {
                            val logger = timber.log.Timber.Forest
                            logger.tag("OrderHelper")
                            logger.i("Unable to get request-access-result for " + orderState.issuePrefix + " " + orderState.issueDate)

                            busy = false

                            val description = subscription["result-description"]
                            if (isSubscriptionValid && description != null && description == "SubscriptionNotValid") {
                                openIssueWithoutPurchase(issue)
                                return
                            }
                        } else if (accessResult == "102") {
                            errorMessage = activity.getString(R.string.error_request_access_result_102)
                            busy = false
                        } else {
                            // "202" opens without purchase only when the local subscription is
                            // valid. Otherwise it reaches the logging branch below and ends in an
                            // error dialog.
                            if (accessResult == "202" && isSubscriptionValid) {
                                openIssueWithoutPurchase(issue)
                                return
                            }

                            // "103" with a price asks the user to confirm a purchase and keeps
                            // busy set while the dialog is up. Without a price it falls back to
                            // the generic error.
                            if (accessResult == "103") {
                                if (subscription["price"] != null) {
                                    val formattedPrice = subscription["price-formatted"]
                                    val price = subscription["price"]
                                    // "price-formatted" is preferred. Without it, the raw price is
                                    // formatted in the default locale, so "4.5" becomes "4.50" in
                                    // a locale that uses a dot. A non-numeric price makes toFloat
                                    // throw.
                                    val priceText = if (formattedPrice == null && price != null)
                                        String.format(Locale.getDefault(), "%.2f", price.toFloat())
                                    else
                                        formattedPrice
                                    showConfirmDialog(
                                        activity.getString(R.string.dlg_confirm_archived_issue_purchase, priceText),
                                        issue
                                    )
                                    return
                                }

                                busy = false
                            } else {
                                // Any other code is logged. The server's full description, if
                                // present, replaces the generic text, and the known codes below
                                // override both.
                                val logger = timber.log.Timber.Forest
                                logger.tag("OrderHelper")
                                logger.i("Request-access-result " + accessResult + " when retrieving " + orderState.issuePrefix + " " + orderState.issueDate)

                                busy = false

                                if (subscription.containsKey("result-full-description")) {
                                    errorMessage = subscription["result-full-description"]
                                }

                                when (accessResult) {
                                    "203" -> errorMessage = activity.getString(R.string.dlg_inactive_subscription)
                                    "401" -> errorMessage = activity.getString(R.string.error_request_access_result_401)
                                    "410" -> errorMessage = activity.getString(R.string.error_request_access_result_410)
                                    "411" -> errorMessage = activity.getString(R.string.error_request_access_result_411)
                                    "420" -> errorMessage = activity.getString(R.string.error_request_access_result_420)
                                    "450" -> errorMessage = activity.getString(R.string.error_request_access_result_450)
                                    "451" -> errorMessage = activity.getString(R.string.error_request_access_result_451)
                                }
                            }
                        }
                    }

                    "10" -> {
                        // Every path through this branch ends at the return below, so the trailing
                        // error dialog never appears for "10". A non-empty external response is
                        // shown as-is, and IssuesClickListener handles its OK button.
                        val externalResponse = subscription["external-service-response"]
                        if (!TextUtils.isEmpty(externalResponse)) {
                            val builder = androidx.appcompat.app.AlertDialog.Builder(activity)
                            builder.setTitle(activity.getString(R.string.account_status))
                            builder.setMessage(externalResponse)
                            builder.setPositiveButton(R.string.btn_ok, IssuesClickListener(this, issue))
                            builder.show()
                        } else if (service != null && service.eligibilityState != null &&
                            !service.isDeviceAccount && !service.eligibilityState!!.active
                        ) {
                            // With an active account: a valid subscription opens directly.
                            // Otherwise a formatted price leads to a purchase confirmation, and a
                            // missing price leads to an inactive-subscription notice.
                            if (appConfiguration.accountFlags.isActive) {
                                if (isSubscriptionValid) {
                                    openIssueWithoutPurchase(issue)
                                } else {
                                    val formattedPrice = subscription["price-formatted"]
                                    if (formattedPrice == null) {
                                        val builder = androidx.appcompat.app.AlertDialog.Builder(activity)
                                        builder.setTitle(activity.getString(R.string.account_status))
                                        builder.setMessage(activity.getString(R.string.dlg_inactive_subscription))
                                        builder.setPositiveButton(
                                            activity.getString(R.string.btn_ok),
                                            DialogClickHandler(this, 0)
                                        )
                                        builder.show()
                                    } else {
                                        showConfirmDialog(
                                            activity.getString(R.string.dlg_confirm_issue_purchase, formattedPrice),
                                            issue
                                        )
                                    }
                                }
                            } else {
                                // With an inactive account, a server-supplied behaviour text takes
                                // priority and is shown as a plain message.
                                val reason = subscription["subscription-behaviour"]
                                if (!TextUtils.isEmpty(reason)) {
                                    busy = false
                                    showMessage(reason!!)
                                } else {
                                    val externalAccess = orderState.externalAccess
                                    // A stored external id, while the hotspot status is not
                                    // disabled, starts a sign-in through the "library" provider.
                                    // ServiceCallback receives that provider's id. The task's
                                    // disposable, when there is one, is tracked so it can be
                                    // cancelled.
                                    if (externalAccess != null &&
                                        !TextUtils.isEmpty(externalAccess.externalId) &&
                                        !hotspotManager.currentStatus.isDisabled
                                    ) {
                                        // Sign in through the library provider with the stored external id
                                        val provider =
                                            signInProviders.providerById("library")!!
                                        val action = provider.id
                                        val disposable = provider.createTask(
                                            activity,
                                            ServiceLocator.getService(),
                                            true,
                                            externalAccess.externalId,
                                            ServiceCallback(this, action)
                                        )
                                        if (disposable != null) {
                                            disposables.add(disposable)
                                        }
                                    } else {
                                        // Otherwise the response gets the selected eligibility
                                        // state's language, or empty text when none is selected,
                                        // and the issue screen opens.
                                        issue!!.subsriptionLanguage =
                                            if (orderState.selectedIssue == null)
                                                ""
                                            else
                                                orderState.selectedIssue!!.language

                                        busy = false
                                        openIssueScreen(issue, false)
                                    }
                                }
                            }
                        } else if (issue!!.issues.isEmpty()) {
                            showSignInDialog(issue)
                        } else {
                            openIssueScreen(issue, false)
                        }

                        return
                    }

                    "3" -> {
                        // A locally valid subscription skips the price handling entirely.
                        if (isSubscriptionValid) {
                            openIssueWithoutPurchase(issue)
                            return
                        }

                        val price = subscription["price"]
                        // With a price, the issue screen is used for purchase only when both
                        // sign-in and purchase are enabled; otherwise the sign-in prompt is shown.
                        if (price != null) {
                            busy = false
                            if (appConfiguration.featureFlags.isSignInEnabled && appConfiguration.subscription.isPurchaseEnabled) {
                                openIssueScreen(issue, false)
                            } else {
                                showSignInDialog(issue)
                            }

                            return
                        }

                        // No price: busy is cleared, so the generic error dialog is shown.
                        busy = false
                    }

                    else -> {
                        // Shortcut for valid active accounts. A result of "0" opens the screen
                        // with single-issue buying disallowed.
                        if (showSingleIssueAsLatest &&
                            service != null &&
                            !service.isDeviceAccount &&
                            appConfiguration.accountFlags.isActive &&
                            isSubscriptionValid
                        ) {
                            openIssueScreen(issue, result == "0")
                            return
                        }

                        // Rebuilds the same prefix-plus-yyyyMMdd key that setIssue parsed and
                        // reports a download event for it.
                        val date = orderState.issueDate
                        if (date != null) {
                            val key = orderState.issuePrefix +
                                    SimpleDateFormat("yyyyMMdd", Locale.US).format(date.date)
                            val trackedIssue = Issue(key, "")
                            profileEventTracker.get()
                                .getIssueTracker(trackedIssue)
                                .subscribe({ IssueDownloadAction(trackedIssue).invoke(it) }, { ErrorReportRef4(timber.log.Timber.Forest).invoke(it) })
                        }

                        var alertMessage: String?
                        var alert = false
                        var alertCommand: Command? = null
                        // ServerRequest.pendingCommands is shared, so every read and removal below
                        // is done while holding its monitor.
                        @Suppress("UNCHECKED_CAST")
                        val pendingCommands = ServerRequest.pendingCommands as MutableList<Command>
                        if (synchronized(pendingCommands) {
                                pendingCommands.any {
                                    it.type == Command.CommandType.Alert
                                }
                            }
                        ) {
                            // The first Alert command is found on a copy taken under the lock, so
                            // the search does not iterate the shared list directly.
                            alertCommand = synchronized(pendingCommands) {
                                pendingCommands.toMutableList()
                            }.firstOrNull {
                                Command.CommandType.Alert == it.type
                            }
                        }
                        if (alertCommand != null) {
                            // While the activity is closing, the text is blanked, so no dialog is
                            // built from it, yet the command is still removed and alert is still
                            // set.
                            alertMessage = if (activity.isFinishing) {
                                ""
                            } else {
                                alertCommand.text
                            }
                            synchronized(pendingCommands) {
                                pendingCommands.remove(alertCommand)
                            }
                            alert = true
                        } else {
                            alertMessage = ""
                        }

                        val myLibraryItem = orderState.issueDate?.let {
                            myLibrary.findByPrefixAndDate(orderState.issuePrefix, it.date)
                        }

                        // The limited-edition notice is added only for a library item within a
                        // year of download, on an online service, when limited publications are
                        // enabled.
                        if (myLibraryItem != null && myLibraryItem.isWithinYearOfDownload() && !orderState.selectedService!!.isOffline &&
                            AppContainer.peekInstance().appConfiguration.publicationSettings.limitedEnabled
                        ) {
                            val dateFormat: DateFormat =
                                SimpleDateFormat("MMM dd yyyy HH:mm", Locale.US)
                            // A blank line separates the notice from any alert text already
                            // present.
                            if (alertMessage != null && !alertMessage.isEmpty()) {
                                alertMessage = alertMessage + "\n\n"
                            }

                            alertMessage = alertMessage +
                                    String.format(
                                        activity.getString(R.string.limited_publications_dialog_message),
                                        dateFormat.format(myLibraryItem.endDate!!)
                                    )
                            alert = true
                        }

                        // Control leaves this branch with busy still true, so the generic error
                        // dialog below is skipped. The outcome instead comes from this dialog: OK
                        // confirms and cancel declines.
                        if (alert && alertMessage != null && !alertMessage.isEmpty()) {
                            val builder =
                                androidx.appcompat.app.AlertDialog.Builder(
                                    activity,
                                    R.style.Theme_Pressreader_Info_Dialog_Alert
                                )
                            builder.setMessage(alertMessage)
                            builder.setCancelable(true)
                            builder.setOnCancelListener { finishConfirm(false) }
                            builder.setPositiveButton(activity.getString(R.string.btn_ok)) { _, _ -> finishConfirm(true) }
                            builder.show()
                        }

                        // No alert to show, so the order is confirmed at once.
                        if (!alert) {
                            finishConfirm(true)
                        }
                    }
                }
            } else {
                // A result map without a "result" entry is logged and reported with the generic
                // error.
                val logger = timber.log.Timber.Forest
                logger.tag("OrderHelper")
                logger.i("Unable to retrieve issue " + orderState.issuePrefix + " " + orderState.issueDate)
                busy = false
            }
        }

        // Reached only by branches that did not return. busy is false only where a branch decided
        // to show errorMessage.
        if (!(busy || activity.isFinishing)) {
            val builder = androidx.appcompat.app.AlertDialog.Builder(activity)
            builder.setTitle(activity.getString(R.string.error_dialog_title))
            builder.setMessage(errorMessage)
            builder.setPositiveButton(activity.getString(R.string.btn_ok)) { _, _ -> finishConfirm(false) }
            builder.show()
        }
    }

    /**
     * Loads the issue in the background while a progress dialog is shown.
     */
    fun loadIssueAsync() {
        // BackgroundTask's result is cast to GetIssuesResponse and handled by
        // TrialResponseConsumer or TrialErrorConsumer on the main thread. Unlike openIssue, this
        // method neither checks nor sets busy.
        disposables.add(io.reactivex.rxjava3.core.Single.fromCallable { BackgroundTask(this, 0).call() as GetIssuesResponse }
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .compose(ProgressTransformer(activity, R.string.dlg_opening))
            .subscribe(TrialResponseConsumer(this, 1), TrialErrorConsumer(this, 1))
        )
    }

    fun showSignInDialog(issue: GetIssuesResponse?) {
        if (activity == null || activity.isFinishing) {
            return
        }

        // The prompt is skipped when the account is not active. It is also skipped when purchase
        // is enabled, the local subscription is valid and no local items are stored.
        val autoLoad = !appConfiguration.accountFlags.isActive
                ||
                (appConfiguration.subscription.isPurchaseEnabled
                        && isSubscriptionValid
                        && appConfiguration.localSettings.items.isEmpty())
        // busy is cleared for both outcomes of autoLoad. If sign-in is disabled, the code falls
        // through and builds the dialog anyway.
        if (autoLoad) {
            busy = false
            if (appConfiguration.featureFlags.isSignInEnabled) {
                openIssueScreen(issue, false)
                return
            }
        }

        // Shared by all of the dialog's listeners.
        val holder = ValueHolder(false)
        // When the edition-name resource is empty, the selected service's label is used in its
        // place.
        var appName = activity.getString(R.string.smart_edition_name)
        if (appName.isEmpty()) {
            val service = orderState.selectedService
            if (service != null) {
                appName = service.label
            }
        }

        val builder = androidx.appcompat.app.AlertDialog.Builder(activity)
        builder.setTitle(activity.getString(R.string.account_status))
        builder.setMessage(Html.fromHtml(activity.getString(R.string.authorization_text, appName)))
        builder.setCancelable(true)
        builder.setOnCancelListener(CancelDialogListener(this, holder))

        val featureFlags = appConfiguration.featureFlags
        // Three button layouts: sign in plus optional sign up; install full version plus cancel;
        // or cancel alone. Which one appears depends on the sign-in and full-version flags.
        if (featureFlags.isSignInEnabled) {
            builder.setPositiveButton(
                R.string.sing_in,
                ServiceDialogListener(this, holder, issue, 0)
            )
            if (!appConfiguration.subscription.isSignUpHidden) {
                builder.setNegativeButton(
                    R.string.sign_up,
                    IssueSelectListener(this, holder, issue)
                )
            }
        } else {
            if (!featureFlags.isFullVersionEnabled) {
                builder.setPositiveButton(
                    R.string.install_fullversion,
                    InstallClickListener(this)
                )
                builder.setNegativeButton(
                    R.string.btn_cancel,
                    GuardedReleaseListener(this, holder)
                )
            } else {
                builder.setNegativeButton(
                    R.string.btn_cancel,
                    DialogActionListener(this, holder, 0)
                )
            }
        }

        // Checked again here, just before showing the dialog, in case the activity began closing
        // while the dialog was being built.
        if (!activity.isFinishing) {
            builder.show()
        }
    }

    fun showConfirmDialog(question: String, issue: GetIssuesResponse?) {
        // Purchases need a real, non-device service; without one, the user is asked to sign in
        // instead.
        if (orderState.selectedService == null || orderState.selectedService!!.isDeviceAccount) {
            showSignInDialog(issue)
        } else {
            val holder = ValueHolder(false)
            if (!activity.isFinishing) {
                val builder = androidx.appcompat.app.AlertDialog.Builder(activity)
                builder.setTitle(activity.getString(R.string.confirmation))
                builder.setMessage(question)
                // The dialog cannot be cancelled, so one of its two buttons always settles the
                // outcome. busy stays as it was until a listener handles it.
                builder.setCancelable(false)
                builder.setPositiveButton(
                    activity.getString(R.string.btn_confirm),
                    DialogActionListener2(this, holder, 0)
                )
                builder.setNegativeButton(
                    activity.getString(R.string.btn_cancel),
                    GuardedNavigationListener(this, holder)
                )

                builder.show()
            }
        }

    }

    /**
     * Fires at most once per stored callback, because the callback is cleared right after use;
     * later calls do nothing until a new callback is set.
     */
    fun finishConfirm(confirmed: Boolean) {
        confirmCallback?.let {
            confirmCallback?.onResult(confirmed)
            confirmCallback = null
        }
    }

    fun openIssueScreen(issue: GetIssuesResponse?, notAllowBuyingSingleIssue: Boolean) {
        // Listens for a PendingRequest posted after authentication on the opened screen, then
        // reloads through ServiceChangeConsumer. Each call replaces the listener of the previous one.
        pendingRequestDisposable?.let { disposables.remove(it) }
        // The new subscription is tracked in disposables, so clearDisposables also ends it.
        disposables.add(
            EventBus.instance.listen(PendingRequest::class.java)
                .observeOn(
                    io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()
                )
                .subscribe(ServiceChangeConsumer(this, 0))
                .also { pendingRequestDisposable = it }
        )

        // Keys the issue screen reads. issue and newspaperInfo may be null and are stored as-is.
        val bundle = Bundle()
        bundle.putParcelable("get_issues_result", issue)
        bundle.putBoolean(
            "is_long",
            isLong
        )
        bundle.putParcelable(
            "newspaper_info",
            newspaperInfo
        )
        bundle.putBoolean(
            "process_after_sign_in",
            processAfterSignIn
        )
        bundle.putBoolean(
            "show_single_issue_as_latest",
            showSingleIssueAsLatest
        )
        bundle.putBoolean(
            "not_allow_buying_single_issue",
            notAllowBuyingSingleIssue
        )
        // True only when none of subscriber, promo or trial applies and the account is inactive.
        // For example, a trial user gets false.
        bundle.putBoolean(
            "PaymentViewModelPremiumConfirmationKey",
            !(isSubscriber || hasPromo || hasTrial || appConfiguration.accountFlags.isActive)
        )

        router.openPremiumLanding(
            BaseRouter.getRouterFragment(activity),
            bundle
        )
    }

    /**
     * Opens the issue screen with single-issue buying allowed.
     */
    fun openIssueWithoutPurchase(issue: GetIssuesResponse?) {
        openIssueScreen(issue, false)
    }

    /**
     * Shared order context. setIssue fills the prefix and date, pickService fills the service
     * pair, and handleResponse reads all of it.
     */
    class OrderState {
        @JvmField
        var issuePrefix: String? = null
        @JvmField
        var issueDate: IssueDateInfo? = null
        @JvmField
        var isHasPendingIssue: Boolean = false
        @JvmField
        var isAlert: Boolean = false
        @JvmField
        var selectedService: Service? = null
        /**
         * Holds the eligibility state that pickService pairs with selectedService.
         */
        @JvmField
        var selectedIssue: SubscriptionState? = null
        @JvmField
        var isPreferred: Boolean = false
        /**
         * Read by the "10" branch of handleResponse to decide on an external-id sign-in.
         */
        @JvmField
        var externalAccess: SubscriptionStatusClient.SubscriptionData? = null
        @JvmField
        var showNoDigitalDialog: Boolean = false
    }

    companion object {
        /**
         * Collects into availableServices every enabled, available service that carries this
         * publication's cid and has a non-null eligibility state. It then picks one into
         * orderState. An orderState that already has a selected service skips the ranking loop.
         */
        @JvmStatic
        fun pickService(
            publication: Publication,
            currentService: Service?,
            availableServices: MutableList<Service>,
            orderState: OrderState
        ) {
            val newspaperDao = AppContainer.peekInstance().newspaperDao
            val helper = AppContainer.peekInstance().databaseHelper

            val issueServices = LinkedList<Service>()
            val db = helper.getDatabase()
            // Each matching "newspapers" row supplies a service_id. Rows whose id resolves to no
            // service are dropped.
            val cursor = DbQueries.query(
                db,
                "newspapers",
                null,
                "cid=?",
                arrayOf(publication.cid.toString()),
                null
            )

            if (cursor != null) {
                try {
                    val index =
                        cursor.getColumnIndex("service_id")

                    while (cursor.moveToNext()) {
                        val service = newspaperDao.service.findById(cursor.getLong(index))
                        if (service != null) {
                            issueServices.add(service)
                        }
                    }
                } finally {
                    // The cursor is closed even if a lookup throws.
                    cursor.close()
                }
            }

            // No services at all leaves orderState untouched.
            if (issueServices.isEmpty()) {
                return
            }

            // Search for current service
            val provider = AppContainer.peekInstance().coreService
            // The current service wins when it is the same instance, available, enabled and has an
            // eligibility state; a missing state is fetched first. In that case availableServices
            // holds only this one service.
            for (s in issueServices) {
                if (s === currentService && provider.isAvailable(s) && s.isEnabled) {
                    var state = s.eligibilityState
                    if (state == null) {
                        state = SubscriptionStatusClient.fetchSubscriptionStatus(s)
                    }
                    if (state != null) {
                        availableServices.add(s)
                        orderState.selectedService = s
                        orderState.selectedIssue = state
                        break
                    }
                }
            }

            if (orderState.selectedService == null) {
                // A saved preference is stored per issue prefix. The default of -1 means none,
                // hence the > 0 check below.
                val preferredServiceId = AppContainer.peekInstance()
                    .userPreferences
                    .prefs
                    .getLong(
                        "Order-PreferService-" + orderState.issuePrefix,
                        -1L
                    )
                var graceService: Service? = null
                var fallbackService: Service? = null

                for (service in issueServices) {

                    if (!AppContainer.peekInstance().coreService.isAvailable(service) || !service.isEnabled) {
                        continue
                    }

                    var result = service.eligibilityState
                    if (result == null) {
                        result = SubscriptionStatusClient.fetchSubscriptionStatus(service)
                    }

                    if (result != null) {
                        availableServices.add(service)

                        // A preferred match overrides any earlier pick. With services A (enough
                        // grace days) then B (preferred), B ends up selected. With B first, A
                        // cannot replace it, because the grace-day check needs an empty selection.
                        if (preferredServiceId > 0 && preferredServiceId == service.serviceId) {
                            orderState.selectedService = service
                            orderState.selectedIssue = result
                            continue
                        }
                        // Expired services are kept as a grace candidate, and the last one in the
                        // list wins.
                        if (result.isExpired) {
                            graceService = service
                            continue
                        }
                        // The first service whose grace days reach the configured threshold is
                        // chosen. Later ones become fallbacks.
                        if (result.gracePeriodDays >= AppContainer.peekInstance().appConfiguration.subscriptionSettings.gracePeriodDays &&
                            orderState.selectedService == null
                        ) {
                            orderState.selectedService = service
                            orderState.selectedIssue = result
                            continue
                        }
                        fallbackService = service
                    }
                }

                // Without a saved or sufficient match: grace period service, then the last other
                // available service, then the first available one
                if (orderState.selectedService == null) {
                    // An expired candidate is used when NetworkUtils.isConnected() is true, or
                    // when its own grace days still meet the threshold.
                    if (graceService != null &&
                        (app.account.NetworkUtils.isConnected() ||
                                graceService.eligibilityState!!.gracePeriodDays >= AppContainer.peekInstance().appConfiguration.subscriptionSettings.gracePeriodDays)
                    ) {
                        orderState.selectedService = graceService
                        orderState.selectedIssue = graceService.eligibilityState
                        return
                    }
                    // Then the last service seen that neither matched nor expired.
                    if (fallbackService != null) {
                        orderState.selectedService = fallbackService
                        orderState.selectedIssue = fallbackService.eligibilityState
                        return
                    }
                    // Finally the first collected service, paired with its cached eligibility
                    // state.
                    if (availableServices.size > 0) {
                        orderState.selectedService = availableServices[0]
                        orderState.selectedIssue = availableServices[0].eligibilityState
                    }
                }
            }
        }
    }
}
