package app.dialog2

import android.widget.Toast
import app.avatar.SubscriptionHolder
import app.callback.UserCallback
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.view.model.UserInfo

open class UserInfoPresenter : SubscriptionHolder {

    @JvmField val service: Service?
    @JvmField var view: UserCallback
    @JvmField var userInfo: UserInfo?

    constructor(service: Service?, view: UserCallback, userInfo: UserInfo?) {
        this.service = service
        this.view = view
        this.userInfo = userInfo
    }

    /**
     * By default only the raw message is shown; subclasses may override this to show a dialog
     * instead.
     */
    open fun showError(throwable: Throwable) {
        Toast.makeText(view.context, throwable.message, Toast.LENGTH_LONG).show()
    }
}
