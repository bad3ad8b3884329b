package app.catalog4

import app.profile.UserProfile
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import io.reactivex.rxjava3.core.Single

/** A social profile by its id; an empty id is the signed-in user's own profile. */
object ProfileRepository {
    @JvmStatic
    fun fetchProfile(service: Service, profileId: String): Single<UserProfile> =
        RestRequest(service, "social/profiles/" + profileId.ifEmpty { "current" }).get()
            .map { UserProfile(it) }
}
