/*
 * Logs a throwable through Timber; used as an Rx error handler.
 */
package app.media

object ThrowableLogger : (Throwable)->Unit {
	
	override fun invoke(thr: Throwable) {
		timber.log.Timber.e(thr)
	}
	
}
