/*
 * Error handler for the user-info reload in UserInfoPresenter.retry: it logs the throwable, hides
 * the view's progress and shows a long network-error toast whatever the error was.
 */
package app.dialog2

import android.widget.Toast
import app.di4.AppContainer
import com.evsanor.pressreader.android.accounts.registration.view.BaseUserInfoView
import com.evsanor.zubeteandroid.R
import kotlin.jvm.functions.Function1

internal class HandleErrorUserInfoFunction(private val presenter: UserInfoPresenter) : Function1<Throwable?, Unit> {

    override fun invoke(throwable: Throwable?) {
        timber.log.Timber.e(throwable)
        (presenter.view as BaseUserInfoView).hideProgress()
        Toast.makeText(presenter.view.context, AppContainer.peekInstance().context.getString(R.string.error_network_error), Toast.LENGTH_LONG).show()
    }

}
