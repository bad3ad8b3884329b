package app.startup

import app.newspaper.ui.ServiceLocator
import com.evsanor.pressreader.android.core.net.RestRequest
import io.reactivex.rxjava3.core.Completable

/**
 * Hands a hotspot access token from a deep link to the server, which opens the hotspot's
 * content to this device. No token, nothing to apply.
 */
class ApplyRadianAccessUseCase {
    operator fun invoke(token: String?): Completable {
        if (token.isNullOrEmpty()) return Completable.complete()
        return RestRequest(ServiceLocator.getService(), "hotspots/access").apply {
            addQueryParameter("token", token)
        }.post().ignoreElement()
    }
}
