/*
 * Delivers each value set at most once per observer. Every observer is wrapped in a
 * PendingObserver with a flag. setValue raises every flag, and a wrapper forwards a value only
 * while its flag is up, then lowers it.
 */
package app.account

import androidx.collection.ArraySet
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

class SingleLiveEvent<T> : MediatorLiveData<T>() {
    class PendingObserver<T>(val observer: Observer<in T>) : Observer<T> {
        var pending = false

        /**
         * A value arriving with the flag down is dropped, such as the current value LiveData
         * replays to a newly added observer.
         */
        override fun onChanged(value: T) {
            if (pending) {
                pending = false
                observer.onChanged(value)
            }
        }
    }

    private val pendingObservers = ArraySet<PendingObserver<T>>()

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        PendingObserver(observer).also {
            pendingObservers.add(it)
            super.observe(owner, it)
        }
    }

    override fun removeObserver(observer: Observer<in T>) {
        // LiveData passes the wrapper itself when an owner is destroyed; otherwise the wrapper
        // around the caller's observer is searched for.
        if ((pendingObservers as MutableCollection<Any>).remove(observer)) {
            super.removeObserver(observer)
        } else {
            pendingObservers.iterator().also {
                while (it.hasNext()) {
                    val pendingObserver = it.next()
                    if (pendingObserver.observer == observer) {
                        it.remove()
                        super.removeObserver(pendingObserver)
                        return
                    }
                }
            }
        }
    }

    /**
     * Flags go up before dispatch, so an observer that is inactive now still gets this value once
     * it becomes active.
     */
    override fun setValue(value: T) {
        pendingObservers.forEach { observer ->
            observer.pending = true
        }
        super.setValue(value)
    }
}
