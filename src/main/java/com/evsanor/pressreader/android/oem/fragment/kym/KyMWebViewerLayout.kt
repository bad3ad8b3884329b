/*
 * Shows a block of server-supplied HTML inside a WebViewerLayout, with an optional top ad, for
 * whichever page is being displayed. loadPageContent builds a URL through KymWebLinkExtender and
 * starts loadWebContentData, which fetches the text on an IO thread, maps it with a closure and
 * hands the result to showWebContent on the main thread. On a timeout or connection failure,
 * readFromCache shows a JSON copy stored per page name instead. Links tapped in the WebView go
 * through handleUriParams, which runs kym/cmd commands or opens other screens, and sends anything
 * unhandled to an external activity. All subscriptions live in compositeDisposable, which is
 * cleared when the view is detached.
 */
package com.evsanor.pressreader.android.oem.fragment.kym

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import app.ads.AdViewFactory
import app.ui.PageName
import app.utils.subscribeLoggingErrors
import ads.AdPosition
import ads.AdsRepository
import ads.Placement
import io.reactivex.rxjava3.schedulers.Schedulers
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.StorageUtils
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.view.WebViewerLayout
import device.DeviceUtils
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import files.FileUtils
import logging.Logger
import app.di4.AppContainer
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.util.Date
import javax.inject.Inject

class KyMWebViewerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
    WebViewerLayout(context, attrs, defStyleAttr) {

    @Inject
    lateinit var advertisementFramework: AdViewFactory

    companion object {
        /**
         * Used as both the connect and the read timeout, in milliseconds.
         */
        const val REQUEST_TIMEOUT = 5000
        /**
         * Two days in milliseconds: 1000 * 60 * 60 * 24 * 2 = 172,800,000, which still fits in an
         * Int.
         */
        const val CACHE_EXPIRATION_PERIOD = (1000 * 60 * 60 * 24) * 2
        /**
         * loadPageContent ignores calls that come less than this many milliseconds after the last
         * accepted one.
         */
        const val RELOAD_MINIMUM_DELAY = 2000
        const val CACHE_DIRECTORY = "WebContent"
    }

    private val adsRepository: AdsRepository = AppContainer.instance().notifications

    /**
     * height is in dp and is scaled by density in setHeight; admob equal to 1 asks for a top ad
     * when the page has a placement.
     */
    data class WebContent(val height: Int, val html: String, val admob: Int)
    /**
     * modified is the epoch-millisecond write time checked against CACHE_EXPIRATION_PERIOD; url is
     * compared only for ORDER pages.
     */
    data class CachedContent(val data: WebContent, val modified: Long, val url: String)

    private var lastLoadTime: Long = 0
    /**
     * Set by loadPageContent and read later by showWebContent to choose the ad placement.
     */
    private var webContentType: PageName? = null
    // The ad shown above the current content; the next content shown replaces it.
    private var adView: View? = null

    private val compositeDisposable = CompositeDisposable()
    private val dialogRouter: RouterFragment? by lazy(KyMWebViewerLayoutDialogRouterClosure2(context))
    private val pageController by lazy(KyMWebViewerLayoutPageControllerClosure2)

    internal val gson: Gson = GsonBuilder().create()

    init {
        // Assigned directly from the container, so the @Inject field is already set before
        // anything reads it.
        advertisementFramework = AppContainer.instance().cacheManager.get()
        val isWebViewerEnabled = AppContainer.instance().appConfiguration.webViewer.enabled
        visibility = if (isWebViewerEnabled) View.VISIBLE else View.GONE
    }

    /**
     * Blocking read that throws on timeout or connection failure, so it must run off the main
     * thread. Lines are joined with '\n' and no trailing newline: a body of "a\nb\n" comes back as
     * "a\nb".
     */
    private fun loadDataFromUrl(url: String): String {
        val u = URL(url)
        val c = u.openConnection() as HttpURLConnection
        c.connectTimeout = REQUEST_TIMEOUT
        c.readTimeout = REQUEST_TIMEOUT
        val content = StringBuilder()
        val inputStreamReader = InputStreamReader(c.inputStream)
        val bufferedReader = BufferedReader(inputStreamReader)

        try {
            var line: String? = bufferedReader.readLine()
            while (line != null) {
                // Adds the separator only between lines, so the result never starts with '\n'.
                if (content.isNotEmpty()) {
                    content.append('\n')
                }
                content.append(line)
                line = bufferedReader.readLine()
            }
        } finally {
            bufferedReader.close()
            inputStreamReader.close()
        }

        return content.toString()
    }

    private fun loadWebContentData(url: String, pageName: PageName) {
        compositeDisposable.add(
            Single.fromCallable { loadDataFromUrl(url) }
                .subscribeOn(Schedulers.io())
                .doOnError { error ->
                    when (error) {
                        is SocketTimeoutException, is ConnectException -> {
                            // Only network-style failures fall back to the cache; the error still
                            // reaches subscribeLoggingErrors, and the cache load runs as its own
                            // subscription.
                            readFromCache(pageName, url)
                        }
                        else -> layoutParams.height = 0
                    }
                }
                .map(KyMWebViewerLayoutLoadWebContentDataClosure3(url, this, pageName))
                .observeOn(AndroidSchedulers.mainThread())
                .map { showWebContent(it) }
                .subscribeLoggingErrors()
        )
    }

    /**
     * LIBRARY maps to the DOWNLOADED placement; NONE gives null, which means showWebContent never
     * adds an ad.
     */
    private fun pageTypeToBannerPlacement(pageType: PageName): Placement? = when (pageType) {
        PageName.PAGE_0 -> Placement.PAGE_0
        PageName.PAGE_N1 -> Placement.PAGE_N1
        PageName.HOME -> Placement.HOME
        PageName.EXPLORE -> Placement.EXPLORE
        PageName.LIBRARY -> Placement.DOWNLOADED
        PageName.ORDER -> Placement.ORDER
        PageName.NONE -> null
    }

    // Returns whether the URI was handled here, or null when no known command or flag was found
    fun handleUriParams(viewMode: KymWebViewerFragment.ViewMode, uri: Uri, smallsize: Boolean = false): Boolean? {
        // Opaque URIs such as "mailto:x" have no query to read, and Uri throws when asked for
        // query parameters on them.
        if (uri.isOpaque) return null
        // Command schemes are always consumed here and return true, so the WebView never tries to
        // load them.
        if (uri.scheme == "kym" || uri.scheme == "cmd"){
            processCommand(uri, viewMode)
            return true
        }
        // Only parameters whose value parses to 1 count, and the first such flag in iteration
        // order decides. For example, "?fullscreen=1" in KEEP mode opens a web page with WEB_URL
        // set to the full URI, while "?keep=1" returns false and the WebView loads the link
        // itself.
        uri.queryParameterNames.forEach {
            if (uri.getQueryParameter(it)?.toIntOrNull() == 1) {
                when (it) {
                    "keep"       -> return false
                    "fullscreen" -> {
                        if (viewMode === KymWebViewerFragment.ViewMode.FULLSCREEN) {
                            return false //handled by WebView
                        }
                        // When smallsize is set, the current fragment is popped before the new
                        // page opens; with no router the method still returns true and nothing
                        // opens.
                        dialogRouter?.let { fragment ->
                            if (smallsize) fragment.popFragment()
                            pageController.openWebPage(fragment, Bundle().apply { putString("WEB_URL", uri.toString()) })
                        }
                        return true
                    }
                    "smallview"  -> {
                        if (viewMode === KymWebViewerFragment.ViewMode.SMALL) {
                            return false //handled by WebView
                        }
                        dialogRouter?.let { fragment ->
                            if (smallsize) fragment.popFragment()
                            pageController.openWebPage(fragment, Bundle().apply { putString("WEB_URL", uri.toString()) })
                        }
                        return true
                    }
                }
            }
        }
        return null
    }

    private fun processCommand(uri: Uri, viewMode: KymWebViewerFragment.ViewMode) {
        // cid wins over maincid; both may be missing, and then the order screen gets a null id.
        val pid = uri.getQueryParameter("cid") ?: uri.getQueryParameter("maincid")
        // Elvis binds tighter than ==, so this reads as (order ?: "0") == "1": only order=1 gives
        // true.
        val openAsOrder = uri.getQueryParameter("order") ?: "0" == "1"
        val date = uri.getQueryParameter("date") ?: ""
        // Any host other than these three is ignored silently.
        when (uri.host) {
            "purchase" -> {
                dialogRouter?.let { fragment ->
                    pageController.openNewOrder(fragment, pid, null, date, openAsOrder, -1)
                }
            }
            "buy" -> {
                dialogRouter?.let { fragment ->
                    pageController.openNewOrder(fragment, pid, null, date, true, -1)
                }
            }
            "height" -> {
                val contentHeight: Int = uri.getQueryParameter("height")?.toIntOrNull() ?: 0
                // In SMALL or FULLSCREEN mode, a height of 0 closes the dialog and other heights
                // are ignored; in KEEP mode the inline view is resized, and a height of 0
                // collapses it.
                if ((viewMode === KymWebViewerFragment.ViewMode.SMALL)
                    || (viewMode === KymWebViewerFragment.ViewMode.FULLSCREEN)) {
                    if (contentHeight == 0) {
                        dialogRouter?.handleBack()
                    }
                } else {
                    setHeight(contentHeight)
                }
            }
        }
    }

    private fun readFromCache(pageName: PageName, url: String) {
        compositeDisposable.add(
            Single.fromCallable {
                val file = File(StorageUtils.getSubDirectory(CACHE_DIRECTORY), pageName.value)
                if (file.exists()) {
                    gson.fromJson(FileUtils.readString(file.inputStream()).toString(), CachedContent::class.java)?.let {
                        // A file written 47 hours ago is still used; one written 49 hours ago is
                        // skipped and the empty fallback is shown.
                        if (Date().time - it.modified < CACHE_EXPIRATION_PERIOD) {
                            // There is one cache file per page name, but ORDER URLs vary, so an
                            // ORDER entry is only reused for the same URL.
                            if (pageName === PageName.ORDER) {
                                if (url == it.url) {
                                    return@fromCallable it.data
                                }
                            } else {
                                return@fromCallable it.data
                            }
                        }
                    }
                }
                // The fallback has height 0 and admob 0, so it collapses the view and shows no ad.
                WebContent(0, "<HTML></HTML>", 0)
            }
                .subscribeOn(Schedulers.io())
                .doOnError { webView.layoutParams.height = 0 }
                .observeOn(AndroidSchedulers.mainThread())
                .map { showWebContent(it) }
                .subscribeLoggingErrors()
        )
    }

    private fun setHeight(h: Int){
        val param = webView.layoutParams
        // Converts dp to pixels: a height of 120 at density 2.0 gives 240 px.
        param.height = (h * DeviceUtils.density).toInt()
        if (param is AppBarLayout.LayoutParams) {
            param.bottomMargin = DeviceUtils.getBottomInset(context)
        }
        // Reassigning the params makes the new height and margin take effect in the layout.
        webView.layoutParams = param
    }

    private fun showWebContent(content: WebContent) {
        // Drops the ad from the previous content first, so at most one ad is ever attached.
        adView?.let { removeView(it) }
        adView = null
        val placement = webContentType?.let { pageTypeToBannerPlacement(it) }
        if (content.admob == 1 && placement != null) {
            adsRepository.findAd<ads.AdConfig>(placement, AdPosition.TOP)?.let {
                val view = advertisementFramework.createView(context, it)
                // Index 0 puts the ad before the other children, which places it above the
                // WebView.
                addView(view, 0)
                adView = view
            }
        }
        webView.loadDataWithBaseURL("", content.html, "text/html", "UTF-8", "")
        setHeight(content.height)
    }

    /**
     * Overwrites any earlier entry for this page name and stamps it with the current time, which
     * readFromCache uses for expiry.
     */
    internal fun writeToCache(data: WebContent, pageName: PageName, url: String) {
        val json = gson.toJson(CachedContent(data, Date().time, url))
        val file = File(StorageUtils.getSubDirectory(CACHE_DIRECTORY), pageName.value)
        FileUtils.writeString(json.toString(), file)
    }

    override fun loadPageContent(pageName: PageName, publication: Publication?, pageIndex: Int) {
        webContentType = pageName
        // webContentType is updated even when the load is throttled. For example, after a load
        // accepted at t=1000, a call at t=2500 is skipped and a call at t=3000 is accepted.
        if (visibility == View.VISIBLE && Date().time - lastLoadTime >= RELOAD_MINIMUM_DELAY) {
            lastLoadTime = Date().time
            setBackgroundColor(Color.TRANSPARENT)
            // Assumes the container's link extender is a KymWebLinkExtender; only PAGE_0 and
            // PAGE_N1 URLs include the page index.
            val link = (AppContainer.instance().webLinkExtender as KymWebLinkExtender).run {
                when (pageName) {
                    PageName.PAGE_0, PageName.PAGE_N1 -> webContentUrl(pageName, publication, pageIndex)
                    else -> webContentUrl(pageName, publication)
                }
            }
            loadWebContentData(link, pageName)
            // A new client is installed on each accepted load, and it handles links in KEEP mode.
            webView.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    Logger.instance.debug("DEBUGDEBUG")
                    Logger.instance.info("shouldOverrideUrlLoading: $url")

                    val uri = Uri.parse(url)
                    // A non-null answer from handleUriParams is returned as it is; null falls
                    // through to an external viewer.
                    handleUriParams(KymWebViewerFragment.ViewMode.KEEP, uri)?.let { return it }

                    // Returns true even when no activity can take the intent, so the WebView never
                    // navigates to such links itself.
                    return try {
                        (context as Activity).startActivity(Intent(Intent.ACTION_VIEW, uri))
                        true
                    } catch (e: Exception) {
                        Logger.instance.error(e, KyMWebViewerLayout::class.java.simpleName)
                        true
                    }
                }
            }
        }
    }

    fun canGoBack(): Boolean = webView.canGoBack()

    fun canGoForward(): Boolean = webView.canGoForward()

    fun goBack() = webView.goBack()

    fun goForward() = webView.goForward()

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // clear() cancels pending loads but, unlike dispose(), keeps the container usable if the
        // view is attached again.
        compositeDisposable.clear()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Allows ancestors to intercept touches again, for example so a scrolling parent can take
        // over a drag.
        parent.requestDisallowInterceptTouchEvent(false)
        return super.onTouchEvent(event)
    }
}
