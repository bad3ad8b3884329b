package dispatch

import android.util.Pair
import publications.hub.PublicationsHubViewModel2

/**
 * The main-thread follow-up of a hotspot status pair (state, changed); kind 2 is the publications
 * hub's.
 */
class PairRunnable(private val target: Any, private val pair: Pair<*, *>, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 2) {
            val viewModel = target as PublicationsHubViewModel2
            // A real change drops the hotspot's stored titles, co-branding and featured content, so
            // the hub fetches them again for the new state.
            if (pair.second == true) {
                viewModel.miroVikResult = null
                viewModel.brazeBanners = null
                viewModel.featuredContentRepository.refresh()
            }
            viewModel.updateHomeOnly()
            viewModel.loadSections()
        }
    }
}
