package app.future

import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

import lu.m1
import lu.r1_2

/**
 * Mirrors the job's outcome into a settable future; every query and wait is forwarded to it.
 */
class JobFuture<R> internal constructor(val job: m1) : ca.a_2<R> {
    val underlying = k3.c_2<R>()

    /**
     * Registers the completion callback at construction, so the job must actually be of type r1_2
     * or this cast throws.
     */
    init {
        (job as r1_2).L(CompletionCallback(this))

    }

    override fun isCancelled(): Boolean = underlying.b is k3.a_2.b_2

    override fun cancel(mayInterruptIfRunning: Boolean): Boolean = underlying.cancel(mayInterruptIfRunning)

    override fun d(listener: Runnable, executor: Executor) = underlying.d(listener, executor)

    override fun get(): R = underlying.get()

    override fun get(timeout: Long, unit: TimeUnit): R = underlying.get(timeout, unit)

    override fun isDone(): Boolean = underlying.isDone
}
