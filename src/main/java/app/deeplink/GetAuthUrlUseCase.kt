package app.deeplink

import app.cache.resources.OnlineViewResource
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.AuthService
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.IOException

/**
 * Builds the signed-in web address of the account's online pages: a fresh one-time ticket from
 * the service, put into the online view's auth URL. The ticket request runs on the IO scheduler
 * and the result arrives on the main thread.
 */
class GetAuthUrlUseCase {

    /**
     * [profileId] names the profile the page is opened for; the ticket belongs to the service's
     * signed-in account, so it does not change the address. Fails without a service, ticket or
     * online view base address.
     */
    fun execute(profileId: String?, service: Service?): Single<String> =
        Single.fromCallable {
            if (service == null) throw IOException("No service to open the account pages for profile $profileId")
            val ticket = AuthService.getAuthTicket(true, service)
            if (ticket.isNullOrEmpty()) throw IOException("No sign-in ticket for ${service.getName()}")
            OnlineViewResource.ONLINE_VIEW.buildAuthUrl(service, ticket)
                ?: throw IOException("No online view address for ${service.getName()}")
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
