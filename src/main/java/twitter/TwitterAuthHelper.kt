package twitter

import android.content.Intent
import android.net.Uri
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import twitter4j.Twitter
import twitter4j.TwitterFactory
import twitter4j.auth.AccessToken
import twitter4j.auth.RequestToken
import ui.BaseActivity

/**
 * Twitter sign-in with twitter4j's OAuth 1.0a flow: a request token, the user's approval in the
 * browser, which comes back to CALLBACK_URL, then the access token for the callback (null when
 * any step fails or the user declines).
 */
class TwitterAuthHelper @JvmOverloads constructor(private val twitter: Twitter = TwitterFactory().instance) {

    private var requestToken: RequestToken? = null
    private var callback: ((AccessToken?) -> Unit)? = null

    fun authenticate(activity: BaseActivity, callback: (AccessToken?) -> Unit) {
        this.callback = callback
        Single.fromCallable { twitter.getOAuthRequestToken(CALLBACK_URL) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ token ->
                requestToken = token
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(token.authorizationURL)))
            }, { finish(null) })
    }

    /** The browser came back with the user's answer: a verifier when approved. */
    fun onCallback(uri: Uri) {
        val token = requestToken
        val verifier = uri.getQueryParameter("oauth_verifier")
        if (token == null || verifier == null) {
            finish(null)
            return
        }
        Single.fromCallable { twitter.getOAuthAccessToken(token, verifier) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ finish(it) }, { finish(null) })
    }

    private fun finish(accessToken: AccessToken?) {
        requestToken = null
        val pending = callback
        callback = null
        pending?.invoke(accessToken)
    }

    companion object {
        const val CALLBACK_URL = "pressreader-twitter://callback"
    }
}
