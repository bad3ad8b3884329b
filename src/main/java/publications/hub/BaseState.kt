package publications.hub

import app.account.OnceFlag

/**
 * Base for one-shot hub states; DefaultState carries no data.
 */
sealed class BaseState (): OnceFlag() {
    /** The failure the state reports, if any. */
    var error: Throwable? = null

    class DefaultState : BaseState()
}
