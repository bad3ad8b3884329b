package com.evsanor.pressreader.android.flow.base

import androidx.fragment.app.FragmentTransaction
import app.storage2.UiUtils

/**
 * Applies the shared fade transition to a fragment transaction.
 */
private val FadeFragmentTransation: (FragmentTransaction) -> Unit =
    { UiUtils.withFadeTransition(it) }
