/*
 * Shows playback progress from a flow of (position, duration) pairs on the fragment's progress bar
 * and time labels. Updates happen only while the lifecycle owner is resumed. collectWhenResumed
 * suspends the calling coroutine and restarts collection each time the owner re-enters RESUMED.
 */
package app.radio.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

class RadioProgressCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val flow: Flow<Pair<Int, Int>>,
    private val fragment: RadioFragment
) {

    suspend fun collectWhenResumed() {
        lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            flow.collectLatest { (position, duration) ->
                if (position <= fragment.binding.radioPlaybackProgress.max) {
                    fragment.binding.radioPlaybackProgress.progress = position
                    fragment.binding.radioPlaybackPlayed.text = fragment.formatTime(position)
                }
                fragment.binding.radioPlaybackLeft.text = fragment.formatTime(duration)
            }
        }
    }
}
