/*
 * Behaves like AddFragment: the lambda only calls withScaleFadeTransition on its transaction.
 */
package app.navigation

import androidx.fragment.app.FragmentTransaction
import app.storage2.withFadeTransition
import app.storage2.withScaleFadeTransition

val AddFragmentPlain: (FragmentTransaction) -> Unit = {
    it.withScaleFadeTransition()
}
