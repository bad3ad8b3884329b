/*
 * Handles the confirm tap on the premium download dialog: it closes the fragment, then starts a
 * download only if none has started yet and downloading is allowed.
 */
package app.billing2

import android.view.View

class ConfirmClickListener(private val any: PremiumConfirmationFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val appearanceFragment = any
        with(appearanceFragment) {
            val activity = activityAsBase
            dismiss()
            if (!viewModel.downloadStarted && viewModel.canDownload()) {
                startDownload(activity, false)
            }
        }
    }
}
