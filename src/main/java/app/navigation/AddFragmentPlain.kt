package app.navigation

import androidx.fragment.app.FragmentTransaction
import app.storage2.UiUtils

val AddFragmentPlain: (FragmentTransaction) -> Unit = {
    UiUtils.withScaleFadeTransition(it)
}
