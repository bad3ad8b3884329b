package app.crash

/** Records a caught error with the crash reporting service. */
interface ErrorReporter {
    fun report(throwable: Throwable)

    /** An error that broke an action the user started; reported like any other. */
    fun reportCrash(throwable: Throwable) = report(throwable)
}
