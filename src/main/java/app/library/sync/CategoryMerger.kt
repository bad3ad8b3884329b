package app.library.sync

import io.reactivex.rxjava3.core.Single
import logging.Logger

/** A book that can't be fetched is logged and its error passed on, so that sync step fails. */
object CategoryMerger : (Throwable) -> Single<Nothing> {
    override fun invoke(error: Throwable): Single<Nothing> {
        Logger.logError(error)
        return Single.error(error)
    }
}
