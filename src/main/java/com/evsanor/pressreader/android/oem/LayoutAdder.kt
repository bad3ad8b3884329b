/*
 * A reusable function object that applies the fade transition to any fragment transaction passed
 * to it.
 */
package com.evsanor.pressreader.android.oem

import androidx.fragment.app.FragmentTransaction
import app.storage2.withFadeTransition

/**
 * Applies [withFadeTransition] to the given [q_2].
 */
object LayoutAdder : (FragmentTransaction) -> Unit {

    override fun invoke(fragment: FragmentTransaction) {
        fragment.withFadeTransition()
    }
}
