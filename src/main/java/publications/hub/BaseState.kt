package publications.hub

import app.account.OnceFlag

/**
 * Base for one-shot hub states; DefaultState carries no data.
 */
sealed class BaseState (): OnceFlag() {
    class DefaultState : BaseState()
}
