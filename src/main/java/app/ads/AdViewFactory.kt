/*
 * Contract for building an ad View from an AdConfig, with optional size, preload, ready and
 * failure callbacks, plus release.
 */
package app.ads

import ads.AdConfig
import android.content.Context
import android.view.View

interface AdViewFactory {
    fun createView(
        context: Context,
        item: AdConfig,
        onAdSize: (width: Int, height: Int) -> Unit = { _, _ -> },
        onPreLoadAction: () -> Unit = {},
        onReadyAction: () -> Unit = {},
        onFailAction: () -> Unit = {}
    ): View
    fun release()

}
