/*
 * Logs an error and recovers with a successful Single of Unit, so the stream continues.
 */
package app.library.sync

import logging.Logger
import io.reactivex.rxjava3.core.Single

@Suppress("DEPRECATION")
class LogErrorHandler : Function1<Throwable, Single<Unit>> {
    constructor() {
    }
    override fun invoke(p1: Throwable): Single<Unit> {
        Logger.instance.logError(p1)
        return Single.just(Unit)
    }
}
