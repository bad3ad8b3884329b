/*
 * Hosts a web sign-in flow in a WebView and reports its outcome through AuthCallback. The start
 * URL gets a returnUrl carrying the app:auth_finish marker. AuthWebViewClient watches navigations
 * for that marker and for app:close-webview, turns the query into a success Bundle or a mapped
 * error message, and then dismisses the dialog. The dialog window stays hidden until a page
 * finishes loading, and a progress dialog shows during each load. JsBridge lets page script store
 * a state string, read version values, close the window or ask for an app screen, posting UI work
 * through the dialog's handler.
 */
package app.auth

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import accounts.validation.ClickHandler
import app.account.DispatchingCallback
import app.account.NetworkUtils
import app.di4.AppContainer
import app.di4.ComponentHolder
import app.newspaper.ui.DeferredActionRunnable
import app.newspaper.ui.ViewUpdateTask
import device.DeviceUtils
import app.util.QueryParser
import strings.StringUtils
import com.evsanor.pressreader.android.deeplinking.DeepLinkHandler
import com.evsanor.zubeteandroid.R
import java.net.URLEncoder
import java.util.Locale
import java.util.Objects

/**
 * Dialog that runs a web sign-in flow in a [WebView] and reports the result through [AuthCallback].
 */
class AuthDialog(context: Context, startUrl: String, val callback: AuthCallback) : Dialog(context, R.style.Theme_Pressreader_Light_Dialog_NoActionBar) {
    interface AuthCallback {
        fun onSuccess(bundle: Bundle?)
        fun onError(message: String?)
        fun onCancel()
        fun onRetry()
    }

    lateinit var webView: WebView
    internal lateinit var deepLinkHandler: DeepLinkHandler
    /**
     * When both watchUrl and onWatchUrlMatched are set, the runnable runs for each overridden
     * navigation whose URL contains watchUrl, before the finish markers are checked.
     */
    var watchUrl: String? = null
    var onWatchUrlMatched: Runnable? = null
    lateinit var progressDialog: ProgressDialog

    /**
     * Set just before dismissal on the auth_finish, close-webview and openAppView paths; a load
     * error dismisses without setting it.
     */
    var finished = false

    /**
     * Bound to the thread that builds the dialog. JsBridge methods are called by WebView on a
     * background thread, so they post their UI work through this handler.
     */
    var handler = Handler()
    /**
     * Cleared by dismiss so that late page events neither show nor hide the progress dialog after
     * the dialog is closed.
     */
    var progressEnabled = true
    var urlFilter = Constants()

    var url: String = startUrl
    var webViewClient: AuthWebViewClient = AuthWebViewClient()

    init {
        // Appends the returnUrl only when the marker is absent. A start URL of /login ends up with
        // ?returnUrl=app%3Aauth_finish, while /login?x=1 gets &returnUrl=app%3Aauth_finish.
        if (!url.contains("app:auth_finish")) {
            url = "$url${if (url.contains("?")) "&" else "?"}returnUrl=${URLEncoder.encode("app:auth_finish")}"
        }
        // Throws a NullPointerException if AppContainer has no instance yet, before inject and the
        // later peekInstance calls depend on it.
        Objects.requireNonNull(AppContainer.peekInstance())
        ComponentHolder.component.inject(this)
    }

    /**
     * Stops loading and switches to about:blank so the sign-in page is replaced, then clears all
     * cookies so the next flow does not reuse the session. A failure while clearing cookies is
     * only logged and does not block the dismissal.
     */
    override fun dismiss() {
        progressEnabled = false
        webView.stopLoading()
        webView.loadUrl("about:blank")
        try {
            CookieManager.getInstance().removeAllCookie()
        } catch (e: Exception) {
            timber.log.Timber.e(e)
        }
        super.dismiss()
    }

    /**
     * Goes back through the page history first. The dialog's own back handling runs only when
     * there is no history or when the WebView throws.
     */
    override fun onBackPressed() {
        try {
            if (webView.canGoBack()) {
                webView.goBack()
            } else {
                super.onBackPressed()
            }
        } catch (e: Exception) {
            timber.log.Timber.e(e)
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Cancelling the progress dialog counts as cancelling the whole flow: onCancel runs and
        // the auth dialog is dismissed.
        progressDialog = AppContainer.peekInstance().dialogFactory().createProgressDialog(
            context,
            context.getString(R.string.dlg_processing),
            false
        ) { callback.onCancel(); dismiss() }

        // Keeps the dialog invisible until onPageFinished reveals it, so an empty frame is not
        // shown while the first page loads.
        window?.decorView?.visibility = View.GONE
        window?.setBackgroundDrawableResource(R.color.transparent)

        val rootView = LayoutInflater.from(context).inflate(R.layout.pr_oauth_dialog, null)
        rootView.findViewById<View>(R.id.dialog_close).setOnClickListener(ClickHandler(this, 4))

        webView = rootView.findViewById(R.id.web_view)
        webView.isVerticalScrollBarEnabled = false
        webView.isHorizontalScrollBarEnabled = false
        webView.webViewClient = webViewClient
        webView.webChromeClient = DialogChromeClient(this)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // Page script reaches JsBridge as the nativeAppBridge object; this needs the JavaScript
        // setting enabled above.
        webView.addJavascriptInterface(JsBridge(), "nativeAppBridge")
        webView.loadUrl(url)
        addContentView(
            rootView,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
    }

    override fun onStop() {
        progressDialog.dismiss()
        super.onStop()
    }

    inner class AuthWebViewClient : WebViewClient() {
        /**
         * Returns true only for the two finish markers, which the dialog consumes instead of
         * loading. Every other URL returns false, and the WebView loads it as normal.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url1: String): Boolean {
            var url = url1
            timber.log.Timber.tag("PDAuthorization")
            timber.log.Timber.d("shouldOverrideUrlLoading: $url")
            if (url.contains("login.campus.example")) {
                // On tablets, a URL containing that host string fixes the WebView at 500 dp tall.
                // At densityDpi 320, compared with the default 160, that is 1000 px.
                if (DeviceUtils.isTablet()) {
                    view.layoutParams.height =
                        500 * view.context.resources.displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT
                    view.requestLayout()
                }
            }
            if (watchUrl != null && onWatchUrlMatched != null) {
                if (url.contains(watchUrl!!)) {
                    onWatchUrlMatched!!.run()
                }
            }
            when {
                // Treated as success with a null bundle, so the caller gets no sign-in parameters
                // on this path.
                url.contains("app:close-webview") -> {
                    finished = true
                    callback.onSuccess(null)
                    dismiss()
                    return true
                }
                url.contains("app:auth_finish") -> {
                    val errorCode: Int
                    val params = QueryParser.parse(url)
                    // When error_code is present it takes precedence over every other parameter.
                    // Codes 1, 2, 4, 5, 6 and 500 map to specific messages, and any other code, 3
                    // included, gets the generic unexpected-error text.
                    if (params.containsKey("error_code")) {
                        errorCode = StringUtils.parseInt(params["error_code"], 500)
                        when (errorCode) {
                            1 -> callback.onError(AppContainer.peekInstance().context.getString(R.string.error_access_token_expired))
                            2 -> callback.onError(AppContainer.peekInstance().context.getString(R.string.error_account_is_used_for_singin))
                            4 -> callback.onError(AppContainer.peekInstance().context.getString(R.string.error_user_name_in_use))
                            5 -> callback.onError(AppContainer.peekInstance().context.getString(R.string.error_access_token_from_diff_account))
                            6 -> callback.onError(AppContainer.peekInstance().context.getString(R.string.error_linked_to_another_account))
                            500 -> callback.onError(AppContainer.peekInstance().context.getString(R.string.error_externalauth_500))
                            else -> callback.onError(AppContainer.peekInstance().context.getString(R.string.error_unexpected_error))
                        }
                    } else {
                        // Without error_code, each query parameter is copied into the Bundle as a
                        // string, so the caller reads the sign-in result by parameter name.
                        val bundle = Bundle()
                        for ((key, value) in params) {
                            bundle.putString(key, value)
                        }
                        callback.onSuccess(bundle)
                    }
                    finished = true
                    dismiss()
                    return true
                }
            }
            return false
        }

        override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
            timber.log.Timber.tag("PDAuthorization")
            timber.log.Timber.d("onReceivedError: $failingUrl")
            super.onReceivedError(view, errorCode, description, failingUrl)
            // Any load error ends the flow. The connection message is used when
            // isNetworkStateChanged returns false, or when the description mentions
            // INTERNET_DISCONNECTED in any letter case. Otherwise the raw description is passed
            // on, and it may be null.
            val message: String? = when {
                NetworkUtils.isNetworkStateChanged().not() -> {
                    AppContainer.peekInstance().context.getString(R.string.error_connection)
                }
                !TextUtils.isEmpty(description) && description!!.lowercase(Locale.getDefault())
                    .contains("INTERNET_DISCONNECTED".lowercase(Locale.getDefault())) -> {
                    AppContainer.peekInstance().context.getString(R.string.error_connection)
                }
                else -> {
                    description
                }
            }
            callback.onError(message)
            dismiss()
        }

        override fun onPageFinished(view: WebView, url: String?) {
            super.onPageFinished(view, url)
            timber.log.Timber.tag("PDAuthorization")
            timber.log.Timber.d("onPageFinished: $url")

            // Reveals the dialog when a page finishes while the progress dialog is up. Phones also
            // get a full-screen window, while tablets keep the size set elsewhere.
            if (progressDialog.isShowing && progressEnabled) {
                progressDialog.dismiss()
                window?.decorView?.visibility = View.VISIBLE
                if (!DeviceUtils.isTablet()) {
                    window?.let { dialogWindow ->
                        val params = WindowManager.LayoutParams().apply {
                            // Copies the current window attributes first, so only the width and
                            // height change.
                            copyFrom(dialogWindow.attributes)
                            width = ViewGroup.LayoutParams.MATCH_PARENT
                            height = ViewGroup.LayoutParams.MATCH_PARENT
                        }
                        dialogWindow.attributes = params
                    }
                }
            }
        }

        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            timber.log.Timber.tag("PDAuthorization")
            timber.log.Timber.d("onPageStarted: $url")
            super.onPageStarted(view, url, favicon)
            // Each page start shows the progress dialog again, unless dismiss has already cleared
            // progressEnabled.
            if (progressEnabled) {
                progressDialog.show()
            }
        }
    }

    inner class JsBridge {
        /**
         * Held only in memory by this bridge object, which the WebView keeps across page loads.
         * This lets the page store a value and read it back after navigating.
         */
        private var authState: String? = null

        @JavascriptInterface
        fun getAuthState(): String? {
            return authState
        }

        @JavascriptInterface
        fun setAuthState(state: String?) {
            this.authState = state
        }

        @JavascriptInterface
        fun codeVer(): String? {
            return AppContainer.peekInstance().buildInfo.codeVersion
        }

        @JavascriptInterface
        fun bridgeVer(): Int? {
            return 2
        }

        @JavascriptInterface
        @JvmOverloads
        fun closeWindow(message: String? = null) {
            // A non-empty message and an empty or missing one go to different posted tasks. Both
            // run through the handler rather than on the thread that called the bridge.
            if (!TextUtils.isEmpty(message)) {
                handler.post(ViewUpdateTask(this, message!!, 1))
            } else {
                handler.post(DeferredActionRunnable(this@AuthDialog, 2))
            }
        }

        @JavascriptInterface
        @JvmOverloads
        fun openAppView(viewType: String?, viewTitle: String? = null) {
            // Ends the flow as a success whose Bundle holds view_type and view_title, either of
            // which may be null, in place of sign-in parameters.
            handler.post {
                // The page asks for one of the app's own screens; the caller opens it from the result.
                finished = true
                callback.onSuccess(Bundle().apply {
                    putString("view_type", viewType)
                    putString("view_title", viewTitle)
                })
                dismiss()
            }
        }

        @SuppressLint("CheckResult")
        fun handleDeepLink(deepLink: String) {
            // Hands the parsed URI to DeepLinkHandler and subscribes at once; an error from that
            // stream is only logged.
            deepLinkHandler.handleDeepLink(Uri.parse(deepLink))
                    .subscribe(DispatchingCallback(this@AuthDialog, 3)) { timber.log.Timber.e(it) }
        }

        @JavascriptInterface
        fun openUrlInExternalBrowser(value: String) {
            // Opens the given URL in another app through an ACTION_VIEW intent, posted through the
            // handler.
            handler.post { context.startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW, Uri.parse(value))) }
        }

        /** The dialog the bridge serves. */
        @JvmField
        val authDialog: AuthDialog = this@AuthDialog
    }

    companion object {
        const val ZERO = 0
    }
}
