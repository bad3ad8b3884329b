package app.future

import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

import lu.m1
import kotlinx.coroutines.JobSupport

/**
 * Mirrors the job's outcome into a settable future; every query and wait is forwarded to it.
 */
class JobFuture<R> internal constructor(val job: m1) : com.google.common.util.concurrent.ListenableFuture<R> {
    val underlying = androidx.work.impl.utils.futures.SettableFuture<R>()

    /**
     * Registers the completion callback at construction, so the job must actually be of type JobSupport
     * or this cast throws.
     */
    init {
        (job as JobSupport).L(CompletionCallback(this))

    }

    override fun isCancelled(): Boolean = underlying.b is androidx.work.impl.utils.futures.AbstractFuture.Cancellation

    override fun cancel(mayInterruptIfRunning: Boolean): Boolean = underlying.cancel(mayInterruptIfRunning)

    override fun d(listener: Runnable, executor: Executor) = underlying.d(listener, executor)

    override fun get(): R = underlying.get()

    override fun get(timeout: Long, unit: TimeUnit): R = underlying.get(timeout, unit)

    override fun isDone(): Boolean = underlying.isDone
}
