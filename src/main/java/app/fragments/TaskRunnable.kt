/*
 * Rx Action chosen by flags: 0 refreshes an article in a LibraryFragment, and any other value
 * closes a progress dialog and pops every child fragment of a MoreFragment.
 */
package app.fragments

import android.app.ProgressDialog
import io.reactivex.rxjava3.functions.Action
import app.fragment.listeners.MoreFragment
import app.viewer.BaseFragment2
import issue.layout.Article

class TaskRunnable(
        val owner: BaseFragment2,
        val param: Any?,
        val flags: Int) : Action {

    override fun run() {
        when (flags) {
            0 -> (owner as LibraryFragment).refreshArticle(param as Article)
            else -> {
                val fragment = owner as MoreFragment
                val dialog = param as ProgressDialog
                // Nothing is done once the fragment is finishing, and the dialog is dismissed only
                // if it is still showing.
                if (!fragment.isFinishing) {
                    if (dialog.isShowing)
                        dialog.dismiss()
                    fragment.childRouterFragment.popAllFragments()
                }
            }
        }
    }
}
