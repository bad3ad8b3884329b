package callbacks

import android.app.Activity
import app.auth2.AuthorizationPresenter
import authorization.AuthorizationFragment
import com.evsanor.pressreader.android.core.Service

/** Hears how a sign-in from the authorization screen ended: once signed in, the screen closes with RESULT_OK. */
class CollectionHandler(private val fragment: AuthorizationFragment) : AuthorizationPresenter.AuthorizationResultListener {
    override fun onResult(signedIn: Boolean, service: Service?) {
        fragment.hideProgressDialog()
        // A failed sign-in keeps the screen open; the presenter has told the user why.
        if (signedIn && service != null) {
            fragment.finishWithResult(Activity.RESULT_OK, false)
        }
    }
}
