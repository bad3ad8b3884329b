/*
 * Forwards presenter progress show and hide calls to the fragment's progress dialog, passing null
 * when showing.
 */
package authorization

import app.auth2.AuthorizationPresenter

internal class ProgressCallback(private val fragment: AuthorizationFragment) :
    AuthorizationPresenter.ProgressCallback {
    override fun show() {
        fragment.showProgressDialog(null)
    }

    override fun hide() {
        fragment.hideProgressDialog()
    }

}
