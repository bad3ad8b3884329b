package webtools

import android.content.Context
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import cache.ResourceCache
import java.io.ByteArrayInputStream

/**
 * Tells its listeners when a page has loaded, and answers requests whose response is in the
 * shared cache (by host, then URL) from there.
 */
class WebViewClient(
    val context: Context,
    private val cache: HashMap<String, HashMap<String, ResourceCache.Entry>>
) : android.webkit.WebViewClient() {

    /** Listeners called, in order, each time a page has finished loading. */
    class Event {
        val listeners = mutableListOf<() -> Unit>()

        fun fire() = listeners.toList().forEach { it() }
    }

    val loadedEvent = Event()

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        loadedEvent.fire()
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        val url = request?.url ?: return null
        val entry = synchronized(cache) { cache[url.host ?: ""]?.get(url.toString()) }
            ?: return super.shouldInterceptRequest(view, request)
        return WebResourceResponse(entry.mimeType, entry.encoding, ByteArrayInputStream(entry.data))
    }
}
