/*
 * Shows web content in a WebViewerLayout, picking from the fragment arguments one of an external
 * URL, a raw content string or an internal resource id, and drives a progress bar and the activity
 * title from the layout's listener callbacks. When the handle-auth argument is set, its
 * WebViewClient catches links whose scheme and host match the app's deeplink strings, looks up the
 * provider named in the query and starts that provider's account task, which is kept in
 * subscriptions so that onDestroyView disposes it. Otherwise the client only defers to
 * handleAdditionalParams and updateNavigationButtonsState, which subclasses may override.
 */
package app.viewer

import app.auth2.AuthorizationPresenter
import com.evsanor.pressreader.android.core.Service
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import app.auth.AccountAction
import app.di4.AppContainer
import app.navigation.BaseRouter
import app.newspaper.ui.ServiceLocator
import com.evsanor.pressreader.android.view.WebViewerLayout
import com.evsanor.zubeteandroid.R
import logging.Logger

open class WebViewerFragment(bundle: Bundle?) : BaseFragment2(bundle) {
    /**
     * Set from EXTRA_HANDLE_AUTH in onCreateView; it picks which WebViewClient is installed and
     * whether onActivityResult passes results on to the content repository.
     */
    private var handleAuth = false

    constructor() : this(null)

    /**
     * A subclass layout must still hold views with the ids progress and webview, because
     * onCreateView looks up both.
     */
    open val layoutResId: Int
        get() = R.layout.pr_web_viewer

    var webViewerLayout: WebViewerLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(layoutResId, container, false)
        val progressBar = root.findViewById<ProgressBar>(R.id.progress)
        webViewerLayout = root.findViewById<View>(R.id.webview) as WebViewerLayout?
        webViewerLayout?.setListener(object : WebViewerLayout.Listener {
            override fun onLoadingStarted() {
                progressBar.visibility = View.VISIBLE
                progressBar.isIndeterminate = true
            }

            // The first progress report switches the bar from indeterminate to determinate; a
            // report of 40 shows 40, and a report of 100 hides the bar.
            override fun onProgressChanged(progress: Int) {
                if (progressBar.isIndeterminate) {
                    progressBar.isIndeterminate = false
                }
                progressBar.progress = progress
                if (progress == 100) progressBar.visibility = View.GONE
            }

            // A received title also hides the bar, even if progress has not yet reached 100.
            override fun onTitleReceived(title: String) {
                val activity = activityAsBase
                if (activity != null) {
                    activity.title = title
                }
                progressBar.visibility = View.GONE
            }
        })
        val openUrl = getArgs().getString(EXTRA_URL)
        Logger.instance.tag("DEBUGDEBUG")
        Logger.instance.debug("Opening URL: $openUrl")
        val content = getArgs().getString(EXTRA_WEB_CONTENT)
        handleAuth = getArgs().getBoolean(EXTRA_HANDLE_AUTH, false)
        // 0 means no title was given; the app name is passed as the format argument of the titleId
        // string.
        val titleId = getArgs().getInt(EXTRA_TITLE_ID, 0)
        if (titleId != 0) {
            val activity = activityAsBase
            if (activity != null) {
                val title = activity.getString(
                    titleId,
                    activity.getString(R.string.app_name)
                )
                activity.title = title
            }
        }
        // A non-empty URL wins over content, and content wins over the resource id; when neither
        // is given, the resource id defaults to 0.
        if (!openUrl.isNullOrEmpty()) {
            webViewerLayout?.loadExternalResource(openUrl)
        } else if (!content.isNullOrEmpty()) {
            webViewerLayout?.loadContent(content)
        } else {
            webViewerLayout?.loadInternalResource(getArgs().getInt(EXTRA_RESOURCE_ID, 0))
        }
        val activity = activityAsBase
        if (activity != null) {
            val bar = activity.supportActionBar
            if (bar != null) {
                bar.show()
                bar.setDisplayHomeAsUpEnabled(true)
            }
        }
        if (handleAuth) {
            val webView = webViewerLayout?.getWebView()
            webView?.webViewClient = object : WebViewClient() {
                // Returning true stops the WebView from loading the URL itself. The subclass hook
                // is asked first. A matching deeplink with a non-empty provider is always
                // consumed, even when the provider or service lookup finds nothing, so such a page
                // never loads; a deeplink without a provider falls through to false and loads.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    val uri = Uri.parse(url)
                    if (handleAdditionalParams(uri)) {
                        return true
                    } else if (AppContainer.getInstance().context.getString(R.string.deeplink_host) == uri.host && AppContainer.getInstance().context.getString(
                            R.string.scheme
                        ) == uri.scheme
                    ) {
                        val provider = uri.getQueryParameter("provider")
                        if (!TextUtils.isEmpty(provider)) {
                            val action = AppContainer.getInstance().contentRepository.providerById(provider)
                            if (action != null) {
                                val fragment = this@WebViewerFragment
                                val service = ServiceLocator.getService()
                                if (service != null) {
                                    val id = action.id
                                    val task =
                                        action.createTask(requireActivity(), service, !service.isDeviceAccount,
                                            null,  object : AccountAction.UrlListener {
                                                override fun onLinkClicked(input: String) {
                                                    val activity = fragment.getActivity()
                                                    if (activity != null && !fragment.isFinishing) {
                                                        AppContainer.getInstance().dataStore
                                                            .showAlert(
                                                                activity,
                                                                fragment.getString(R.string.error_dialog_title),
                                                                input
                                                            ).show()
                                                    }
                                                }

                                                    override fun onFinished(authKey: String, guest: Boolean) {
                                                        if (!service.isDeviceAccount) {
                                                            fragment.finish()
                                                        } else {
                                                            val redirect: BaseRouter = AppContainer.getInstance().favoritesStore
                                                            redirect.createDialogHelper(requireActivity())
                                                                .apply {
                                                                    // The viewer closes once the token authorization ends
                                                                    resultListener = object : AuthorizationPresenter.AuthorizationResultListener {
                                                                        override fun onResult(signedIn: Boolean, service: Service?) {
                                                                            fragment.finish()
                                                                        }
                                                                    }
                                                                }
                                                                .authorizeWithToken(authKey, AppContainer.getInstance().appState.token)
                                                        }
                                                    }
                                                })
                                    // Kept in the fragment's subscriptions so that onDestroyView
                                    // disposes the task along with the view.
                                    if (task != null) {
                                        fragment.subscriptions.add(task)
                                    }
                                }
                            }
                            return true
                        }
                    }
                    return false
                }
            }
        } else {
            val webView = webViewerLayout?.getWebView()
            webView?.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    return handleAdditionalParams(Uri.parse(url))
                }

                // Refreshes the navigation buttons on each new page; only the non-auth client
                // calls this hook.
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    updateNavigationButtonsState()
                }
            }
        }
        return root
    }

    override fun onDestroyView() {
        // Disposes tasks started from deeplinks before the view goes away, so their callbacks do
        // not reach a torn-down fragment.
        subscriptions.dispose()
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results reach the content repository only in auth mode, after the base class has handled
        // them.
        if (handleAuth) AppContainer.getInstance().contentRepository.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * By default no URL is consumed; subclasses return true to keep the WebView from loading it.
     */
    open fun handleAdditionalParams(uri: Uri): Boolean {
        return false
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        val menuInflater = activity?.menuInflater
        menuInflater?.inflate(R.menu.pr_web_viewer, menu)
        val externalMenu = menu.findItem(R.id.menu_open_external)
        // The open-externally item is shown only when the viewer was opened with a URL argument;
        // pages from content or a resource id hide it.
        externalMenu.isVisible = !TextUtils.isEmpty(getArgs().getString(EXTRA_URL))
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_open_external -> {
                // Uses the layout's current URL, which can differ from the argument after
                // navigation. If no app handles the view intent, the error is logged and the item
                // still counts as handled; an empty URL falls through to super.
                if (!TextUtils.isEmpty(webViewerLayout?.getUrl())) {
                    try {
                        val i = Intent(Intent.ACTION_VIEW)
                        i.data = Uri.parse(webViewerLayout?.getUrl())
                        startActivity(i)
                    } catch (e: ActivityNotFoundException) {
                        Logger.instance.error(e)
                    }
                    return true
                }
            }

            android.R.id.home -> {
                // Home is the up arrow enabled in onCreateView, and it closes the viewer.
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    open fun updateNavigationButtonsState() {
        // Hook for subclasses; does nothing by default
    }
    companion object {
        /**
         * Argument keys read through getArgs() in onCreateView; EXTRA_URL also decides whether the
         * open-externally menu item is visible.
         */
        const val EXTRA_RESOURCE_ID = "WEB_RESOURCE_ID"
        const val EXTRA_URL = "WEB_URL"
        const val EXTRA_WEB_CONTENT = "WEB_CONTENT"
        const val EXTRA_HANDLE_AUTH = "HANDLE_AUTH"
        const val EXTRA_TITLE_ID = "WEB_TITLE_ID"
    }
}
