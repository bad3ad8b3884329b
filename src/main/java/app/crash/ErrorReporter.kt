package app.crash

/** Records a caught error with the crash reporting service. */
interface ErrorReporter {
    fun report(throwable: Throwable)
}
