/*
 * Hides the sign-in text while loading or when account settings hide sign-in; a null flag counts
 * as not loading.
 */
package app.account.ui2

import android.view.View

class LoadingVisibilityUpdater(private val fragment: PaymentOptionsFragment) : (Boolean?) -> Unit {
    override fun invoke(isLoading: Boolean?) {
        fragment.signInText?.visibility =
            if (isLoading == true || fragment.viewModel.appConfiguration.accountSettings.isSignInHidden) View.INVISIBLE else View.VISIBLE
    }
}
