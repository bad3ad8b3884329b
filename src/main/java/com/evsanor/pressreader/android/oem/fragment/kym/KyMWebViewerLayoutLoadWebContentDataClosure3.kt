package com.evsanor.pressreader.android.oem.fragment.kym

import logging.Logger
import app.ui.PageName

internal class KyMWebViewerLayoutLoadWebContentDataClosure3(
        private val url: String,
        private val layout: KyMWebViewerLayout,
        private val pageName: PageName) : (String) -> KyMWebViewerLayout.WebContent {

    /**
     * A null parse result skips the cache write and fails the load, as a null map result would.
     */
    override fun invoke(result: String): KyMWebViewerLayout.WebContent =
            Logger.tag("NEWSSTAND WEB VIEW").let {
                Logger.log("$url\n$result")
                // Only parsed content is cached, keyed by page name and URL.
                layout.gson.fromJson(result, KyMWebViewerLayout.WebContent::class.java)?.apply {
                    layout.writeToCache(this, pageName, url)
                } ?: throw NullPointerException("No web content in the answer from $url")
            }
}
