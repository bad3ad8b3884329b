package app.catalog4

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import com.evsanor.pressreader.android.view.model.UserInfo
import io.reactivex.rxjava3.core.Single

/** Reads the profile of the account signed in to a service from the server. */
object UserInfoClient {
    @JvmStatic
    fun fetchUserInfo(service: Service?): Single<UserInfo> =
        RestRequest(service, "v1/accounts/current").get().map { UserInfo(it.toString()) }
}
