/*
 * Rx completion action that, unless the owner's activity is finishing, closes the progress dialog
 * if it is showing and then pops every fragment off the owner's child router.
 */
package app.fragment.listeners

import android.app.ProgressDialog

class DismissProgressRunnable(
    private val owner: MoreFragment,
    private val dialog: ProgressDialog
) : io.reactivex.rxjava3.functions.Action {
    override fun run() {
        with(owner) {
            if (activity?.isFinishing != true) {
                this@DismissProgressRunnable.dialog.run {
                    if (isShowing()) {
                        dismiss()
                    }
                }
                childRouterFragment.popAllFragments()
            }
        }
    }
}
