/*
 * Holds a file-private transaction callback that applies withFadeTransition to a
 * FragmentTransaction.
 */
package com.evsanor.pressreader.android.flow.base

import androidx.fragment.app.FragmentTransaction
import app.storage2.withFadeTransition

private val FadeFragmentTransation: (FragmentTransaction) -> Unit =
    { it.withFadeTransition() }
