package app.navigation

import androidx.fragment.app.FragmentTransaction
import app.storage2.UiUtils

val ReplaceFragmentSimple: (FragmentTransaction) -> Unit = {
    UiUtils.withFadeTransition(it)
}
