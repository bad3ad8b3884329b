package app.fragment.listeners

import account.FlowConsumer
import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import app.analytics2.ConsumerWrapper
import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.provider.AuthenticationActivity
import com.evsanor.zubeteandroid.R
import ads.ConfigLoadTask
import java.util.Locale

/**
 * Logs out of Auth0 in the browser when a domain is configured, then reloads the account data.
 */
class LogoutClickListener(
    private val owner: MoreFragment,
    private val tooltipTextView: TextView,
    private val progressBar: ProgressBar
) : View.OnClickListener {
    /**
     * The browser logout runs only when an Auth0 domain is set; the account reload below always
     * runs.
     */
    override fun onClick(v: View) {
        if (owner.appState.accountSettings.auth0UserDomain.isNotEmpty()) {
            val authSettings = owner.appState.accountSettings
            val authInfo = com.auth0.android.Auth0(authSettings.auth0UserDomain,
                authSettings.auth0ClientId);
            val logoutBuilder = v4.r.b_2(authInfo)
            val scheme = owner.requireActivity().getString(R.string.scheme)
            val lowercaseScheme = scheme.lowercase(Locale.ROOT)
            // A mixed-case scheme only logs a warning; it is still used as given.
            if (scheme != lowercaseScheme) {
                Log.w(
                    v4.r.b, "Please provide the scheme in lowercase " +
                            "and make sure it's the same configured in the intent filter. " +
                            "Android expects the scheme to be lowercase."
                )
            }
            logoutBuilder.b = scheme
            val context: Context = owner.requireActivity()
            val callback = AuthStyleableCallback()
            // The previous logout manager is cleared first, so a stale one is never reused when no
            // browser is found.
            v4.r.c = null
            // With no browser able to handle the request, the callback gets an error and no logout
            // URL is built.
            if (logoutBuilder.d.a(context.packageManager) == null) {
                callback.a(
                    AuthenticationException(
                        "a0.browser_not_available",
                        "No compatible Browser application is installed."
                    )
                )
            } else {
                // The return URL is built only if none was given, from the scheme, package name
                // and domain.
                if (logoutBuilder.c == null) {
                    logoutBuilder.c = v4.d_2.a(
                        logoutBuilder.b,
                        context.applicationContext.packageName,
                        logoutBuilder.a.b()
                    )
                }
                val logoutManager = com.auth0.android.provider.LogoutManager(logoutBuilder.a, callback, logoutBuilder.c!!, logoutBuilder.d)
                // The manager is stored before the browser opens so the result can be routed back
                // to it.
                v4.r.c = logoutManager
                val parameters = logoutManager.d
                parameters["auth0Client"] = logoutManager.a.c.b
                parameters["client_id"] = logoutManager.a.a
                val urlBuilder = logoutManager.a.b!!.f()
                urlBuilder.a("v2")
                urlBuilder.a("logout")
                val uriBuilder = Uri.parse(urlBuilder.d().i).buildUpon()
                // Every entry in the parameter map, including auth0Client and client_id, becomes a
                // query parameter of the logout URI.
                for ((key, value) in logoutManager.d) {
                    uriBuilder.appendQueryParameter(key, value)
                }
                val uri = uriBuilder.build()
                Log.d("j", "Using the following Logout URI: $uri")
                AuthenticationActivity.d.a(context, uri, logoutManager.c, logoutManager.e)
            }
        }

        // Hides the tooltip and shows progress until the config reload reports success or error.
        tooltipTextView.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
        val disposables = owner.disposables
        val single = io.reactivex.rxjava3.internal.operators.single.SingleFromCallable(ConfigLoadTask(owner, 1))
            .C(br.a_2.c)
            .t(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.a())
        val observer = io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver(
            FlowConsumer(ServiceUpdateLambda(owner, tooltipTextView, progressBar), 4),
            ConsumerWrapper(ErrorUpdateLambda(owner, tooltipTextView, progressBar), 3)
        )
        // The observer is added to the owner's disposables so the reload is cancelled with the
        // fragment.
        single.b(observer)
        disposables.b(observer)
    }
}
