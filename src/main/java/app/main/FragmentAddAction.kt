package app.main

import androidx.fragment.app.q_2
import app.storage2.UiUtils

/**
 * Action applied to a fragment transaction when a fragment is added.
 */
internal val FragmentAddAction = { transaction: q_2 ->
    UiUtils.withFadeTransition(transaction)
}
