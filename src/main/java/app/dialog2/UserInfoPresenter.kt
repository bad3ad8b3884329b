/*
 * Base presenter holding the service, the view callback and the last loaded user info. retry
 * reloads the info on the main thread and routes the result to ProcessUserInfoFunction or
 * HandleErrorUserInfoFunction; showError is the open hook that subclasses override.
 */
package app.dialog2

import android.widget.Toast
import app.avatar.SubscriptionHolder
import app.callback.UserCallback
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.view.model.UserInfo
import app.catalog4.UserInfoClient
import com.evsanor.pressreader.android.accounts.registration.view.BaseUserInfoView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

open class UserInfoPresenter : SubscriptionHolder {

    @JvmField val service: Service?
    @JvmField var view: UserCallback
    /**
     * Replaced by ProcessUserInfoFunction after each successful reload.
     */
    @JvmField var userInfo: UserInfo?

    constructor(service: Service?, view: UserCallback, userInfo: UserInfo?) {
        this.service = service
        this.view = view
        this.userInfo = userInfo
    }

    /** Loads the account's user info again and shows it in the view. */
    fun retry() {
        (view as? BaseUserInfoView)?.showProgress()
        subscriptions.add(UserInfoClient.fetchUserInfo(service).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ ProcessUserInfoFunction(this).invoke(it) }, { HandleErrorUserInfoFunction(this).invoke(it) }))
    }

    /**
     * By default this shows a long toast with the throwable's message; ErrorDialogPresenter
     * replaces it with a dialog.
     */
    open fun showError(throwable: Throwable) {
        Toast.makeText(view.context, throwable.message, Toast.LENGTH_LONG).show()
    }
}
