// Stand-in for Auth0.Android's WebAuthProvider: only the browser logout the app starts. It opens
// https://<domain>/v2/logout with the client id and the return URL built from the scheme, or fails
// with a0.browser_not_available when no browser can open it.
package com.auth0.android.provider

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.auth0.android.Auth0
import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.callback.Callback

object WebAuthProvider {

    @JvmStatic
    fun logout(account: Auth0) = LogoutBuilder(account)

    class LogoutBuilder(private val account: Auth0) {
        private var scheme = "https"

        fun withScheme(scheme: String): LogoutBuilder {
            this.scheme = scheme
            return this
        }

        fun start(context: Context, callback: Callback<Void?, AuthenticationException>) {
            val returnTo = "$scheme://${Uri.parse(account.getDomainUrl()).host}/android/${context.applicationContext.packageName}/callback"
            val uri = Uri.parse(account.getDomainUrl() + "v2/logout").buildUpon()
                .appendQueryParameter("client_id", account.clientId)
                .appendQueryParameter("returnTo", returnTo)
                .build()
            val intent = Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (intent.resolveActivity(context.packageManager) == null) {
                callback.onFailure(AuthenticationException("a0.browser_not_available", "No compatible Browser application is installed."))
                return
            }
            context.startActivity(intent)
            callback.onSuccess(null)
        }
    }
}
