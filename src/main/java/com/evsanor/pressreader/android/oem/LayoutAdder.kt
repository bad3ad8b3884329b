package com.evsanor.pressreader.android.oem

import androidx.fragment.app.q_2
import storage.withFadeTransition

/**
 * Applies [withFadeTransition] to the given [q_2].
 */
object LayoutAdder : (q_2) -> Unit {

    /**
     * Only applies the fade transition; the fragment is not added here.
     */
    override fun invoke(fragment: q_2) {
        fragment.withFadeTransition()
    }
}
