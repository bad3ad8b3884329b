package app.ads

import ads.AdConfig
import android.content.Context
import android.view.View

/**
 * Returns an empty View and never calls any callback, so onReadyAction and onFailAction never
 * fire.
 */
class PlaceholderAdFactory: AdViewFactory {
    override fun createView(
        context: Context,
        item: AdConfig,
        onAdSize: (Int, Int) -> Unit,
        onPreLoadAction: () -> Unit,
        onReadyAction: () -> Unit,
        onFailAction: () -> Unit
    ): View = View(context)

    override fun release() = Unit
}
