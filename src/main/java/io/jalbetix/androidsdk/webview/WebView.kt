/*
 * Provides a JavaScript-enabled WebView that loads a generated HTML page of module script tags,
 * then starts those modules from script. The factory gives each instance a label and a
 * WebViewClient over one process-wide resource cache. loadWithModules waits for the client's
 * loaded event, sets the document title to the label, calls loadModules with the module keys, then
 * the caller's callback.
 */
package io.jalbetix.androidsdk.webview

import android.content.Context
import android.os.Handler
import android.view.ActionMode

import cache.ResourceCache

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import module.Module

import org.json.JSONObject

import webtools.SelectionActionMode
import webtools.WebViewClient
import webtools.WebViewTemplate

class WebView(context: Context, private val webViewClient: WebViewClient) : android.webkit.WebView(context) {
    internal var label: String? = WebView::class.simpleName

    init {
        @Suppress("UNUSED_VARIABLE") val density = resources.displayMetrics.density
        settings.javaScriptEnabled = true

        setWebViewClient(webViewClient)
        // Shows the class name until the page loads; the factory's label is applied in the loaded
        // listener.
        setTitle(WebView::class.simpleName)
    }

    fun loadWithModules(modules: List<Module>, callback: () -> Unit) {
        val scripts = modules.map { module ->
            "<script src=\"${Module.sourceUrl(module)}\"></script>"
        }

        // Keys a and b yield the script array literal ["a","b"].
        val moduleKeys = "[" + modules.joinToString(",") { "\"${it.key}\""} + "]"

        // Runs once after the page has loaded, then unregisters itself
        fun onLoadedListener() {
            setTitle(label)

            GlobalScope.launch(Dispatchers.Main) {
                // callback runs once the script evaluation returns, not merely when the page
                // finishes loading.
                evaluateJavascript("loadModules($moduleKeys)") { callback() }
            }

            webViewClient.loadedEvent.listeners.remove(::onLoadedListener)
        }

        webViewClient.loadedEvent.listeners.add(::onLoadedListener)

        // clearCache(true) also drops disk-cached files, so the page and scripts are not reused
        // from an earlier load.
        clearCache(true)
        clearHistory()

        loadDataWithBaseURL(
            "https://loader.reader.example/Runtime/WebView/",
            WebViewTemplate.header + "\n" + scripts.joinToString("\n") + "\n" + WebViewTemplate.footer,
            "text/html",
            "utf8",
            null
        )
    }

    /**
     * JSONObject.quote makes a valid script string literal; a null title becomes the text null.
     */
    private fun setTitle(title: String?) =
        evaluateOnMainThread("document.title=" + JSONObject.quote(title.toString()), null)

    /**
     * The caller's callback is ignored; selection always uses SelectionActionMode.
     */
    override fun startActionMode(callback: ActionMode.Callback?): ActionMode =
        super.startActionMode(SelectionActionMode())

    override fun startActionMode(callback: ActionMode.Callback?, type: Int): ActionMode =
        super.startActionMode(SelectionActionMode(), type)

    private var tapGestureListener: ((x: Float, y: Float) -> Unit)? = null
    private var pinchGestureListener: ((String, Double) -> Unit)? = null

    fun setTapGestureListener(listener: (x: Float, y: Float) -> Unit) {
        tapGestureListener = listener
    }

    fun setPinchGestureListener(listener: (String, Double) -> Unit) {
        pinchGestureListener = listener
    }

    /**
     * Posting through the main looper lets any thread call this; callback, if given, runs after
     * evaluation finishes.
     */
    fun evaluateOnMainThread(script: String, callback: (() -> Unit)?) {
        Handler(context.mainLooper).post {
            evaluateJavascript(script) { callback?.invoke() }
        }
    }

    companion object WebViewFactory {
        /**
         * One map for the process, handed to every client the factory creates.
         */
        private val sharedCache = hashMapOf<String, HashMap<String, ResourceCache.Entry>>()

        fun create(context: Context, label: String?): WebView {
            val webViewClient = WebViewClient(context, sharedCache)
            val webView = WebView(context, webViewClient)
            webView.label = label
            return webView
        }
    }
}
