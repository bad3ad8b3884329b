/*
 * On click, a browser logout is started first when an Auth0 user domain is set, but the account
 * reload does not wait for it. The tooltip is hidden, the progress bar is shown, and the selected
 * service is deauthorized on an io thread before the default service is fetched. The result comes
 * back on the main thread: a value goes to ServiceUpdateLambda and an error to ErrorUpdateLambda,
 * each with the same two views. The subscription is added to the owner's composite disposable, so
 * disposing that composite cancels it.
 */
package app.fragment.listeners

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.evsanor.pressreader.android.core.Service
import com.auth0.android.provider.WebAuthProvider
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import com.evsanor.zubeteandroid.R
import ads.ConfigLoadTask

/**
 * Logs out of Auth0 in the browser when a domain is configured, then reloads the account data.
 */
class LogoutClickListener(
    private val owner: MoreFragment,
    private val tooltipTextView: TextView,
    private val progressBar: ProgressBar
) : View.OnClickListener {
    override fun onClick(v: View) {
        // An empty domain skips the browser logout entirely, and only the local deauthorize below
        // runs.
        if (owner.appState.accountSettings.auth0UserDomain.isNotEmpty()) {
            val authSettings = owner.appState.accountSettings
            val authInfo = com.auth0.android.Auth0(authSettings.auth0ClientId,
                authSettings.auth0UserDomain)
            val scheme = owner.requireActivity().getString(R.string.scheme)
            val context: Context = owner.requireActivity()
            // With no browser able to handle the request, the callback gets an error.
            WebAuthProvider.logout(authInfo)
                .withScheme(scheme)
                .start(context, AuthStyleableCallback())
        }

        tooltipTextView.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
        val disposables = owner.compositionDisposable
        val single = Single.fromCallable { app.di4.AppContainer.peekInstance().accountManager.run { deauthorize(owner.getSelectedService(), false); getDefaultService() } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        val observer = single.subscribe(
            { ServiceUpdateLambda(owner, tooltipTextView, progressBar).invoke(it as Service) },
            { ErrorUpdateLambda(owner, tooltipTextView, progressBar).invoke(it) }
        )
        disposables.add(observer)
    }
}
