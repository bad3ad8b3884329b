/*
 * Serves RxJava as a mapping Function and a Consumer, with kind picking the cast of source. For
 * kind 0, apply turns a JSON reply into UserInfo and stores it on the service. For any other kind,
 * it turns a SubscriptionState into a Boolean for the product id in source. accept calls source as
 * a function for kinds 0 to 5 and posts a followers event into a LiveData for the rest.
 */
package account

import app.account.SubscriptionState
import app.bundles.BundleStatus
import app.events.ProfileFollowersLoadedEvent
import app.events.ServiceUserInfoChangedEvent
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.view.model.UserInfo
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import lh.ServiceRepository
import on.EventBus
import androidx.lifecycle.MutableLiveData
import java.util.Date

class ResultMapper<T : Any>(private val source: Any, private val kind: Int) : Function<T, Any>, Consumer<Any> {
    override fun apply(t: T): Any {
        when (kind) {
            0 -> {
                val it = source as Service
                val info = UserInfo(null, null, (t as JsonElement).asJsonObject)
                // The display name goes to the repository, then the info is set on the service,
                // and only then is the event posted, so handlers that read it.userInfo get the new
                // value.
                ServiceRepository.updateUserInfo(it.serviceId, info.displayName)
                it.userInfo = info
                EventBus.instance.post(ServiceUserInfoChangedEvent(it))
                return info
            }
            else -> {
                val id = source as String
                val licence = t as SubscriptionState
                val items = licence.items.filterIsInstance<BundleStatus>()
                // The first status whose productId matches is used. With no match the result is
                // false, whatever the other bundles say.
                val bundleStatus = items.find { status -> status.productId == id }
                // True when the product's bundle is included in any bundle that has not expired yet
                return if (bundleStatus != null) {
                    val bundleId = bundleStatus.bundleId
                    val now = Date().time
                    // For example, if product "p" has bundleId "b" and an item ending tomorrow
                    // lists "b" among its superiorBundles, this gives true. If that item's endDate
                    // is at or before now, it is skipped, and the result is false unless another
                    // live item lists "b".
                    items.filter { it.endDate > now }.flatMap { it.superiorBundles }.contains(bundleId)
                } else {
                    false
                }
            }

        }
    }

        override fun accept(t: Any) {
            when (kind) {
                0, 1, 2, 3, 4, 5 -> {
                    val function = source as (Any?) -> Any?
                    function(t)
                }
                else -> {
                    (source as MutableLiveData<ProfileFollowersLoadedEvent>).postValue(t as ProfileFollowersLoadedEvent)
                }
            }
        }
}
