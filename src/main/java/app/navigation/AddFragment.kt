package app.navigation

import androidx.fragment.app.FragmentTransaction
import app.storage2.UiUtils

val AddFragment: (FragmentTransaction) -> Unit = {
    UiUtils.withScaleFadeTransition(it)
}
