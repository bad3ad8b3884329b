package app.ext

import app.account.Resource
import app.account.ValueHolder
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

/** A load has ended when its resource is no longer loading (or empty). */
object ResultMapper : (Resource<*>) -> Boolean {
    override fun invoke(resource: Resource<*>): Boolean =
        resource is Resource.SuccessResource || resource is Resource.ErrorResource
}

/**
 * Hands the first value that meets the condition to the callback, then disposes its own
 * subscription (held in the holder) and drops it from the group.
 */
class ConditionalDispatcher<T : Any>(
    private val condition: (Resource<*>) -> Boolean,
    private val callback: (T) -> Unit,
    private val group: CompositeDisposable,
    private val holder: ValueHolder<Disposable>
) : Consumer<T> {

    override fun accept(value: T) {
        if (!condition(value as Resource<*>)) return
        callback(value)
        holder.value?.let {
            group.remove(it)
            it.dispose()
        }
    }
}
