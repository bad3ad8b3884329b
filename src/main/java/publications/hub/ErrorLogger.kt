package publications.hub

import rw.a_2

object ErrorLogger : Function1<Throwable, Unit> {
    override operator fun invoke(error: Throwable) {
        // Book errors are logged under the BOOK tag; a null message logs as empty.
        val logger = a_2.a
        logger.o("BOOK")
        logger.c(error.message.orEmpty())
    }
}
