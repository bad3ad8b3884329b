/*
 * Hides the view's progress, then hands the throwable to presenter.showError, so a subclass such
 * as ErrorDialogPresenter decides how it is shown.
 */
package app.dialog2

import com.evsanor.pressreader.android.accounts.registration.view.BaseUserInfoView
import kotlin.jvm.functions.Function1

internal class HandleSaveUserInfoErrorFunction(private val presenter: UserInfoPresenter) : Function1<Throwable, Unit> {

    override fun invoke(throwable: Throwable) {
        (presenter.view as BaseUserInfoView).hideProgress()
        presenter.showError(throwable)
    }
}
