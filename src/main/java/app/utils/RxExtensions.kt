/*
 * Rx helpers that subscribe while logging errors through Timber, plus two ways to add a disposable
 * to a CompositeDisposable, one of which enables the += operator.
 */
package app.utils

import app.comments2.NoOpRunnable
import app.di4.ErrorLogger
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import timber.log.Timber

fun Single<out Any>.subscribeLoggingErrors(): Disposable {
    return subscribe(ErrorLogger.NOOP_HANDLER, { Timber.e(it) })
}

fun CompositeDisposable.addTo(disposable: Disposable) {
    add(disposable)
}

operator fun CompositeDisposable.plusAssign(disposable: Disposable) {
    add(disposable)
}

fun Completable.subscribeLogged(): Disposable = subscribe(NoOpRunnable.INSTANCE, { Timber.e(it) })
