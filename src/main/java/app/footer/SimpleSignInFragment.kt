package app.footer

import android.os.Bundle
import app.di4.AppContainer
import app.viewer.WebViewerFragment

/**
 * Signing in on the service's own start page: the web viewer opened on the configured start page
 * url, unless the arguments name another page.
 */
class SimpleSignInFragment : WebViewerFragment(null) {
    override fun onCreate(savedInstanceState: Bundle?) {
        val args = arguments ?: Bundle().also { arguments = it }
        if (!args.containsKey(EXTRA_URL)) {
            args.putString(EXTRA_URL, AppContainer.peekInstance().appConfiguration.accountState.startPageUrl)
        }
        super.onCreate(savedInstanceState)
    }
}
