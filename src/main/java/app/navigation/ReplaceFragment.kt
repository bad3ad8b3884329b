package app.navigation

import androidx.fragment.app.FragmentTransaction
import app.storage2.UiUtils

val ReplaceFragment: (FragmentTransaction) -> Unit = {
    UiUtils.withScaleFadeTransition(it)
}
