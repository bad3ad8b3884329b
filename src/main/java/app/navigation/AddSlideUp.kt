/*
 * A transaction step that sets up withSlideDownTransition's animation.
 */
package app.navigation

import androidx.fragment.app.FragmentTransaction
import app.storage2.withSlideDownTransition

val AddSlideUp: (FragmentTransaction) -> Unit = {
    it.withSlideDownTransition()
}
