/*
 * Handles a hotspot status update carrying a Pair: posts a status-changed action built from its
 * first element, then posts PairRunnable in mode 2 to the main handler.
 */
package publications.hub

import android.util.Pair
import dispatch.PairRunnable
import app.mirovik.HotspotManager
import app.state.StateHolder
import threading.MainHandler

class PairResultConsumer(val viewModel: PublicationsHubViewModel2) : HotspotManager.StatusObserver {
    override fun accept(`object`: Any) {
        // Any value that isn't a Pair throws ClassCastException.
        val pair = `object` as Pair<*, *>
        viewModel.postAction(PublicationsHubViewModel2.Action.MirovikStatusChanged(pair.first as StateHolder))
        MainHandler.getHandler().post(PairRunnable(viewModel, pair, 2))
    }
}
