package app.catalog4

import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.ServiceReachability

/** Gives the online services (books and the like) what they need to reach the user's account. */
class OnlineServicesAccessTokenProvider(
    val serviceManager: ServiceManager,
    val serviceReachability: ServiceReachability,
)
