/*
 * Describes one external sign-in provider as an account action and runs its authorization flow. A
 * start call fetches a sign-in URL and a request key in parallel, builds the provider's
 * authorization URI from them and shows it in an AuthDialog. AuthDialogListener receives the
 * dialog's callbacks and turns success, error, cancel and retry into calls on the caller's
 * UrlListener. The signedIn flag is shared between the dialog and that listener: it turns true
 * when the dialog reaches the watched page, and cancel and retry handling read it to decide
 * whether to dismiss.
 */
package app.auth3

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import app.auth.AccountAction
import app.auth.AuthDialog
import app.books3.SignInProviders
import com.evsanor.pressreader.android.core.net.AuthService
import app.di4.AppContainer
import io.reactivex.rxjava3.schedulers.Schedulers
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable

abstract class ExternalAuthStep(
    id: String,
    title: String,
    val onboardingTitle: String
) : AccountAction {

    val providerId: String = id
    val displayTitle: String = title

    /**
     * Backs isEnabled; setVisible is the only shown code that changes it.
     */
    var enabled: Boolean = true
    /**
     * Starts false and only becomes true when the dialog's watched URL is matched; cancel and
     * retry handling read it to choose between dismissing and reporting.
     */
    var signedIn: Boolean = false

    final override fun getId(): String = providerId
    final override fun getTitle(): String = displayTitle
    /**
     * The label reuses the text colour resource, so a subclass that overrides getTextColorResId
     * changes both.
     */
    override fun getLabelResId(): Int = getTextColorResId()
    override fun getOrder(): Int = 0
    override fun getPriority(): Int = 0
    override fun getMinVersion(): Int = 0
    override fun getMaxVersion(): Int = Int.MAX_VALUE

    /** Colours and the id icon of the provider's sign-in button; each provider names its own. */
    open fun getAccentBackgroundColorResId(): Int = getLoginBackgroundColorResId()
    /**
     * The accent, background and border colours all fall back to this white unless a subclass
     * overrides them.
     */
    open fun getLoginBackgroundColorResId(): Int = android.R.color.white
    open fun getIdIconResId(): Int = getIconResId()
    override fun getTextColorResId(): Int = android.R.color.black
    override fun getBackgroundColorResId(): Int = getLoginBackgroundColorResId()
    open fun getBrandColorResId(): Int = getTextColorResId()
    /** The border, the button icon and its tint of the provider's round button. */
    open fun getBorderColorResId(): Int = getBackgroundColorResId()
    open fun getButtonIconResId(): Int = getIconResId()
    open fun getIconTintResId(): Int = getTextColorResId()
    final override fun isEnabled(): Boolean = enabled
    final override fun getSubtitle(): String = onboardingTitle

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // no-op
    }

    /**
     * A normal sign-in starts in signup mode and passes the caller's authorizeOnly flag and
     * sharing system name through unchanged.
     */
    override fun createTask(
        activity: Activity,
        service: Service,
        authorizeOnly: Boolean,
        sharingSystemName: String?,
        callback: AccountAction.UrlListener
    ): Disposable = startAuthFlow(activity, service, authorizeOnly, SignInProviders.SignInMode.signup, sharingSystemName, callback)

    final override fun reset() {}

    final override fun setVisible(visible: Boolean) { enabled = visible }

    /**
     * The default task always links to the current account (authorizeOnly true) in sharing mode,
     * with no command parameter.
     */
    final override fun createDefaultTask(
        activity: Activity,
        service: Service,
        callback: AccountAction.UrlListener
    ): Disposable = startAuthFlow(activity, service, true, SignInProviders.SignInMode.sharing, null, callback)

    open fun buildAuthUri(
        context: Context,
        service: Service,
        resolvedUrl: String?,
        key: String,
        authType: SignInProviders.SignInMode,
        authorizeOnly: Boolean,
        sharingSystemName: String?
    ): Uri {
        // Example: provider "library", key "abc", authorizeOnly false and no sharing name give the
        // RequestAuthorization URL plus provider=library&key=abc&authtype=<mode's
        // toString()>&linkToCurrentAccount=false.
        val uri = Uri.parse(RestRequest(resolvedUrl, service, "ExternalAuth/RequestAuthorization").url).buildUpon()
        uri.appendQueryParameter("provider", providerId)
        uri.appendQueryParameter("key", key)
        uri.appendQueryParameter("authtype", authType.toString())
        uri.appendQueryParameter("linkToCurrentAccount", authorizeOnly.toString())
        // A null or empty sharing system name leaves out the command parameter.
        if (!TextUtils.isEmpty(sharingSystemName)) {
            uri.appendQueryParameter("command", sharingSystemName)
        }
        return uri.build()
    }

    open fun showAuthDialog(activity: Activity, url: String, key: String, callback: AccountAction.UrlListener) {
        val dialog = AuthDialog(activity, url, AuthDialogListener(callback, key, this))
        // With a DismissListener, cancelling dismisses only after the watched page was reached;
        // with a CompletionListener, any cancel reports completion.
        if (callback is AccountAction.DismissListener) {
            dialog.setOnCancelListener { if (signedIn) callback.onDismiss() }
        }
        if (callback is AccountAction.CompletionListener) {
            dialog.setOnCancelListener { callback.onComplete() }
        }
        dialog.watchUrl = "CompleteProfile"
        // Invoked when the dialog reaches the profile-completion page
        dialog.onWatchUrlMatched = Runnable { signedIn = true }
        // A stray touch outside the dialog cannot cancel the flow.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    fun startAuthFlow(
        activity: Activity,
        service: Service,
        authorizeOnly: Boolean,
        authMode: SignInProviders.SignInMode,
        sharingSystemName: String?,
        listener: AccountAction.UrlListener
    ): Disposable {
        // The sign-in token call is deferred until subscribe. zip emits only after both sources
        // succeed, and an error from either goes to the error handler.
        val resolvedUrlSingle = Single.fromCallable { AuthService.createSignInToken(service) }
        val requestKeySingle = RestRequest(service, "ExternalAuth/GetRequestKey").get().map { it.asJsonObject.get("Key").asString }
        // Combine the base URL and the request key, then open the authorization page
        val single = Single.zip(resolvedUrlSingle, requestKeySingle) { first: String, second: String -> Pair(first, second) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        return single.subscribe({ pair ->
            val url = pair.first
            val requestKey = pair.second
            // If the activity is finishing, the result is dropped and the listener is never
            // called.
            if (!activity.isFinishing) {
                val uri = buildAuthUri(activity, service, url, requestKey, authMode, authorizeOnly, sharingSystemName)
                showAuthDialog(activity, uri.toString(), requestKey, listener)
            }
        }, { throwable ->
            AppContainer.peekInstance().reporter.report(throwable)
            listener.onLinkClicked(throwable.message.orEmpty())
        })
        // The subscription is returned so the caller can dispose it and drop the result if the
        // screen goes away before the requests finish.
    }

    class AuthDialogListener(
        private val listener: AccountAction.UrlListener,
        private val requestKey: String,
        private val step: ExternalAuthStep
    ) : AuthDialog.AuthCallback {

        override fun onSuccess(values: Bundle?) {
            // If the bundle or the key is missing, the directive is left unset; only the exact
            // string "1" stores the auth directive.
            val directiveValue = values?.getString("directive", "")
            val directive1 = directiveValue == "1"
            if (directive1) {
                AppContainer.peekInstance().userPreferences.setAuthDirective(true)
            }
            // Both spellings of the key are checked case-insensitively. For example, "TRUE" under
            // IsUserNew gives true, while a null bundle makes both sides false.
            val isUserNew = values?.getString("isUserNew", "False").equals("True", ignoreCase = true) ||
                values?.getString("IsUserNew", "False").equals("True", ignoreCase = true)
            listener.onFinished(requestKey, isUserNew)
        }

        override fun onError(message: String?) {
            listener.onLinkClicked(message ?: "")
        }

        override fun onCancel() {
            // Only the library provider refreshes accounts and dismisses on cancel, and only after
            // the watched page was reached; every other cancel reports an empty message.
            if ("library" == step.providerId && listener is AccountAction.DismissListener &&
                step.signedIn) {
                AppContainer.peekInstance().accountManager.refresh()
                listener.onDismiss()
            } else {
                listener.onLinkClicked("")
            }
        }

        override fun onRetry() {
            // If neither branch applies, a retry does nothing.
            if (listener is AccountAction.DismissListener && step.signedIn) {
                AppContainer.peekInstance().accountManager.refresh()
                listener.onDismiss()
            } else if (listener is AccountAction.CompletionListener) {
                listener.onComplete()
            }
        }
    }

    companion object {
        @JvmStatic
        fun requestAuthorization(
            service: Service?,
            username: String?,
            password: String?,
            type: SignInProviders.SignInMode,
            authorizeOnly: Boolean,
            callback: AccountAction.UrlListener
        ): Disposable {
            // Username and password sign-in skips the dialog. Results arrive on the main thread,
            // and isUserNew is always reported as false.
            return AuthService.authorize(service, username, password, type.name, authorizeOnly)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result -> callback.onFinished(result, false) },
                    { throwable -> callback.onLinkClicked(throwable.message.orEmpty()) }
                )
        }
    }
}
