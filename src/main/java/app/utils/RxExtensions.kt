package app.utils

import app.comments2.NoOpRunnable
import app.di4.ErrorLogger
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import rw.a_2

/**
 * Success is ignored; errors only go to the error reporter.
 */
fun Single<out Any>.subscribeLoggingErrors(): Disposable {
    return subscribe(ErrorLogger.NOOP_HANDLER, { a_2.a.d(it) })
}

fun CompositeDisposable.addTo(disposable: Disposable) {
    add(disposable)
}

/**
 * Completion is ignored; errors only go to the error reporter.
 */
fun Completable.subscribeLogged(): Disposable = subscribe(NoOpRunnable.INSTANCE, { a_2.a.d(it) })
