/*
 * Reacts to the auto-translate dialog: dismissal runs the optional runnable, and confirmation
 * opens the favorites store on the fragment's dialog router, passing false.
 */
package com.evsanor.pressreader.android.flow.base

import autotranslate.AutoTranslateDialog
import app.di4.AppContainer

internal class FlowRouterFragmentListener(
    private val runnable: Runnable?,
    private val fragment: FlowRouterFragment
) : AutoTranslateDialog.Listener {
    override fun onDismissed() {
        // A null runnable makes dismissal do nothing.
        runnable?.run()
    }

    override fun onConfirmed() {
        AppContainer.peekInstance().favoritesStore
            .open(fragment.dialogRouter, false)
    }
}
