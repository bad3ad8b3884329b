package app.account

/**
 * Each value set with k is delivered only once to each observer registered at that moment.
 */
class SingleLiveEvent<T> : r1.l_2<T>() {
    class PendingObserver<T>(val observer: r1.o_2<in T>) : r1.o_2<T> {
        var pending = false

        /**
         * Observers that have already consumed the value, or registered after it was set, skip it.
         */
        override fun a(t: T) {
            if (pending) {
                pending = false
                observer.a(t)
            }
        }
    }

    private val pendingObservers = x.b_2<PendingObserver<T>>()

    /**
     * Each observer is wrapped, so the base class holds the wrapper and not the caller's observer.
     */
    override fun e(owner: r1.g_2, observer: r1.o_2<in T>) {
        PendingObserver(observer).also {
            pendingObservers.add(it)
            super.e(owner, it)
        }
    }

    /**
     * Callers usually pass their original observer, so the wrapper is found and removed.
     */
    override fun i(observer: r1.o_2<in T>) {
        if (pendingObservers.remove(observer)) {
            super.i(observer)
        } else {
            pendingObservers.iterator().also {
                while (it.hasNext()) {
                    val pendingObserver = it.next()
                    if (pendingObserver.observer == observer) {
                        it.remove()
                        super.i(pendingObserver)
                        return
                    }
                }
            }
        }
    }

    /**
     * Flags are set before dispatch, so every current observer receives this value exactly once.
     */
    override fun k(value: T) {
        pendingObservers.forEach { observer ->
            observer.pending = true
        }
        super.k(value)
    }
}
