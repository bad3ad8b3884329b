/*
 * Saves profile edits as one Completable: a non-empty password is sent first with the name update
 * chained after it, and otherwise only the name is updated. The chain is observed on the Android
 * main thread, wrapped by a ProgressHelper for the view's context, and its subscription is kept in
 * the inherited subscriptions. Success goes to ProgressDismissTask; failures show a toast.
 */
package app.dialog2

import android.widget.Toast
import app.avatar.SubscriptionHolder
import app.callback.ContextCallback
import app.catalog4.ServiceRequests
import app.di4.AppContainer
import app.progress.ProgressHelper
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.exception.JsonException
import com.evsanor.pressreader.android.view.model.UserInfo
import com.evsanor.zubeteandroid.R

internal class SaveUserInfoPresenter(
    @JvmField val view: ContextCallback,
    private val service: Service,
    private val userInfo: UserInfo?
) : SubscriptionHolder() {

    /**
     * Not set anywhere in this class's own code.
     */
    @JvmField var completed = false

    fun saveUserInfo(firstName: String?, lastName: String?, password: String?) {
        var completable: io.reactivex.rxjava3.core.Completable? = null
        if (!password.isNullOrEmpty()) {
            // A new password is saved first, then the name.
            val profile = UserInfo().apply { this.password = password }
            completable = ServiceRequests.updateUserInfo(service, profile)
                .andThen(ServiceRequests.updateName(service, firstName, lastName))
        } else {
            // Each branch below builds the same name update, so neither userInfo nor its email
            // changes the request.
            if (userInfo != null) {
                val email = userInfo.email
                if (email.isNullOrEmpty()) {
                    completable = ServiceRequests.updateName(service, firstName, lastName)
                } else {
                    completable = ServiceRequests.updateName(service, firstName, lastName)
                }
            } else {
                completable = ServiceRequests.updateName(service, firstName, lastName)
            }
        }

        // Every branch assigns completable, so the non-null assertion does not fail here.
        completable!!.observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .compose(ProgressHelper<Any>(view.context))
            .subscribe(ProgressDismissTask(this)) { handleError(it) }
            .apply { subscriptions.add(this) }
    }

    private fun handleError(throwable: Throwable) {
        var errorMessage: String = AppContainer.peekInstance().context.getString(R.string.error_network_error)
        // A JsonException shows its own message, or empty toast text if that is null; every other
        // error shows the generic network error.
        if (throwable is JsonException) {
            errorMessage = throwable.message ?: ""
        }
        Toast.makeText(view.context, errorMessage, Toast.LENGTH_LONG).show()
    }
}
