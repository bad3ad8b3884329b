package account

import app.auth.AccountAction
import com.evsanor.zubeteandroid.R
import app.di4.AppContainer

class SocialAuthListener(val view: AccountDetailsFragment) : AccountAction.UrlListener {
    /**
     * The account data is reloaded whether or not the flow finished; navigation only follows a
     * finished flow.
     */
    override fun onFinished(authKey: String, finished: Boolean) {
        view.dispatchAction(AccountsIntentBase.SignInAction)
        if (finished) {
            AppContainer.peekInstance().getNavigator().openAfterSignIn(view.dialogRouter, null)
        }
    }

    /**
     * The message is ignored; a fixed error title is shown instead.
     */
    override fun onLinkClicked(message: String) {
        view.showErrorAlertDialog(R.string.error_dialog_title)
    }

}
