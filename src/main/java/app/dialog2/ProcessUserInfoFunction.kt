/*
 * Success handler for UserInfoPresenter.retry: it stores the loaded info on the presenter, hides
 * progress, then passes the view a UserInfo built from it.
 */
package app.dialog2

import com.evsanor.pressreader.android.accounts.registration.view.BaseUserInfoView
import com.evsanor.pressreader.android.view.model.UserInfo
import kotlin.jvm.functions.Function1

internal class ProcessUserInfoFunction(private val presenter: UserInfoPresenter) : Function1<UserInfo?, Unit> {
    override fun invoke(userInfo: UserInfo?) {
        presenter.userInfo = userInfo
        (presenter.view as BaseUserInfoView).hideProgress()
        presenter.view.onUserChanged(UserInfo(userInfo))
    }
}
