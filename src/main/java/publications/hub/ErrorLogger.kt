/*
 * Logs an error's message, or an empty string, under the BOOK tag.
 */
package publications.hub

import timber.log.Timber

object ErrorLogger : Function1<Throwable, Unit> {
    override operator fun invoke(error: Throwable) {
        Timber.tag("BOOK").e(error.message.orEmpty())
    }
}
