package on

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * The app's event bus: post() hands an event to every current subscriber of its type, on the posting
 * thread; listen()/observe() give the events of one type from now on (nothing is replayed).
 */
object EventBus {
    private val subject = PublishSubject.create<Any>().toSerialized()

    @JvmField val instance: EventBus = this
    @JvmField val bus: EventBus = this
    @JvmField val defaultBus: EventBus = this
    @JvmField val shared: EventBus = this
    @JvmField val main: EventBus = this
    @JvmField val DEFAULT: EventBus = this
    @JvmField val b: EventBus = this

    /** Kotlin callers' EventBus.INSTANCE (Java's INSTANCE is the object itself). */
    val INSTANCE: EventBus get() = this

    @JvmStatic fun get(): EventBus = this
    @JvmStatic fun getInstance(): EventBus = this

    @JvmStatic fun post(event: Any) = subject.onNext(event)
    @JvmStatic fun publish(event: Any) = post(event)
    @JvmStatic fun c(event: Any) = post(event)

    @JvmStatic fun <T : Any> listen(type: Class<T>): Observable<T> = subject.ofType(type)
    @JvmStatic fun <T : Any> observe(type: Class<T>): Observable<T> = listen(type)
    @JvmStatic fun <T : Any> subscribe(type: Class<T>): Observable<T> = listen(type)
    @JvmStatic fun <T : Any> eventsOf(type: Class<T>): Observable<T> = listen(type)
    @JvmStatic fun <T : Any> ofType(type: Class<T>): Observable<T> = listen(type)
    @JvmStatic fun <T : Any> toObservable(type: Class<T>): Observable<T> = listen(type)

    inline fun <reified T : Any> listen(): Observable<T> = listen(T::class.java)
    inline fun <reified T : Any> observe(): Observable<T> = listen(T::class.java)
}
