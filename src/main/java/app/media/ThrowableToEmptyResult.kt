package app.media

import app.issue.Issue

internal object ThrowableToEmptyResult : iq.i_2<Throwable, Any> {

    override fun apply(t: Throwable): Any {
        // Any error is swallowed and replaced with an empty Issue, so downstream code sees no
        // sections instead of a failure.
        return Issue()
    }
}
