package app.main

import androidx.fragment.app.FragmentTransaction
import app.storage2.withFadeTransition
import app.storage2.withScaleFadeTransition

/**
 * Action applied to a fragment transaction when a fragment is added.
 */
internal val FragmentAddAction = { transaction: FragmentTransaction ->
    transaction.withFadeTransition()
}
