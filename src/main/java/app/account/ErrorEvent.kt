/*
 * An error's dialog texts plus the actions its two buttons run.
 */
package app.account

data class ErrorEvent(
    val title: String,
    val message: String,
    val positiveAction: ErrorAction,
    val negativeAction: ErrorAction
) : OnceFlag()
