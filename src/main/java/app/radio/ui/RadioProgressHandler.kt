/*
 * Sends each playback position paired with the remaining time, which is lastIndex minus position,
 * floored at 0 and kept at 0 while lastIndex is 0; for example, 90 and 30 give (30, 60).
 */
package app.radio.ui

import app.utils.send
import androidx.lifecycle.viewModelScope
import kotlin.math.max

class RadioProgressHandler(private val receiver: RadioViewModel) : (Int) -> Unit {
    override fun invoke(position: Int) {
        val remaining = if (receiver.lastIndex != 0) max(0, receiver.lastIndex - position) else 0
        val flow = receiver.eventFlow
        flow.send(receiver.viewModelScope, position to remaining)
    }
}
