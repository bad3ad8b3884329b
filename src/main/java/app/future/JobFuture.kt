/*
 * Adapts a coroutine Job to a ListenableFuture. Every future method delegates to a SettableFuture,
 * and a callback registered in init copies the job's failure or cancellation onto it.
 */
package app.future

import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Job

class JobFuture<R> internal constructor(val job: Job) : com.google.common.util.concurrent.ListenableFuture<R> {
    val underlying = androidx.work.impl.utils.futures.SettableFuture.create<R>()

    /**
     * Registers the completion callback at construction.
     */
    init {
        // The callback receives this, so underlying must be set first; Kotlin runs property
        // initialisers and init blocks in declaration order, which keeps underlying ready here.
        job.invokeOnCompletion(CompletionCallback(this))

    }

    override fun isCancelled(): Boolean = underlying.isCancelled

    override fun cancel(mayInterruptIfRunning: Boolean): Boolean = underlying.cancel(mayInterruptIfRunning)

    override fun addListener(listener: Runnable, executor: Executor) = underlying.addListener(listener, executor)

    override fun get(): R = underlying.get()

    override fun get(timeout: Long, unit: TimeUnit): R = underlying.get(timeout, unit)

    override fun isDone(): Boolean = underlying.isDone
}
