/*
 * Wraps one service object for several callback interfaces and casts it separately in each method.
 * The three-argument apply builds a UserInfo, stores its account data, sets it on the service and
 * then posts a change notice. Because of that order, listeners find the new info already in place.
 */
package app.account2

import bus.AppBus
import callbacks.Condition
import callbacks.PairConsumer
import callbacks.TriFunction
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.view.model.UserInfo
import notices.UserInfoChanged
import settings.AccountSettings
import tasks.PendingTask
import tasks.TaskCompleteListener

class UserInfoLoader(
    val service: Any?
) : TaskCompleteListener, PairConsumer, TriFunction, Condition {

    override fun accept(o: Any?, o1: Any?) {
        service as (Any?, Any?) -> Unit
        service.invoke(o, o1)
    }

    override fun apply(o: Any?, o1: Any?, o2: Any?): Any? {
        val service = this.service as Service
        // Each argument must hold a JSON object, because asJsonObject throws for any other kind of
        // element.
        val info = UserInfo(
            (o as JsonElement).asJsonObject,
            (o1 as JsonElement).asJsonObject,
            (o2 as JsonElement).asJsonObject
        )

        AccountSettings.store(service.appContext, info.accountData())
        service.userInfo = info
        AppBus.instance.post(UserInfoChanged(service))
        return info
    }

    override fun test(o: Any?): Boolean {
        service as (Any?) -> Boolean
        return service.invoke(o)
    }

    /**
     * The finished task is not inspected; completion alone calls onDone.
     */
    override fun onComplete(task: PendingTask) {
        (service as TokenRefresher.Callback).onDone()
    }
}
