/*
 * Turns any error into a successful Single of Unit, dropping the throwable without logging it.
 */
package app.library.sync

import io.reactivex.rxjava3.core.Single

@Suppress("DEPRECATION")
class EmptyResultOnError : Function1<Throwable, Single<Unit>> {
    constructor() {
    }
    override fun invoke(p1: Throwable): Single<Unit> {
        return Single.just(Unit)
    }
}
