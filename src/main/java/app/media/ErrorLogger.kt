package app.media

internal object ErrorLogger : Function1<Throwable, Unit> {

    override fun invoke(throwable: Throwable) {
        // Errors are only logged; no state is changed, so sections stay as they were.
        rw.a_2.a.d(throwable)
    }
}
