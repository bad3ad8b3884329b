/*
 * Error callback that discards whatever throwable it receives, null included.
 */
package app.feed.adapter

object IgnoreErrorLambda :
    Function1<Throwable?, Unit> {
    override operator fun invoke(throwable: Throwable?): Unit {
        return Unit
    }
}
