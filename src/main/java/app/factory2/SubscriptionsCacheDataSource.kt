package app.factory2

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.registration.Subscription
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.ConcurrentHashMap

/** The pending or loaded subscription lists, keyed by the service's updatedTime. */
class SubscriptionsCacheDataSource {
    val cacheMap: MutableMap<Long, Single<List<Subscription>>> = ConcurrentHashMap()

    fun remove(service: Service) {
        cacheMap.remove(service.updatedTime)
    }
}
