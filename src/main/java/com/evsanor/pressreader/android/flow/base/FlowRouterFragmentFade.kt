package com.evsanor.pressreader.android.flow.base

import androidx.fragment.app.q_2
import app.storage2.UiUtils

/**
 * Applies the shared fade transition to a fragment transaction.
 */
private val FadeFragmentTransation: (q_2) -> Unit =
    { UiUtils.withFadeTransition(it) }
