/*
 * Logs any throwable it gets at error level through Timber.
 */
package app.media

internal object ErrorLogger : Function1<Throwable, Unit> {

    override fun invoke(throwable: Throwable) {
        timber.log.Timber.e(throwable)
    }
}
