package publications.hub

import timber.log.Timber

object ErrorLogger : Function1<Throwable, Unit> {
    override operator fun invoke(error: Throwable) {
        // Book errors are logged under the BOOK tag; a null message logs as empty.
        val logger = Timber.a
        logger.o("BOOK")
        logger.c(error.message.orEmpty())
    }
}
