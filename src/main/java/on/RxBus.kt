package on

import io.reactivex.rxjava3.core.Observable

/** The app's event bus under its other name: the same stream as EventBus. */
object RxBus {
    @JvmField val instance: EventBus = EventBus

    @JvmStatic fun <T : Any> listen(type: Class<T>): Observable<T> = EventBus.listen(type)
}
