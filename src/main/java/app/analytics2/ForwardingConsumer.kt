/*
 * An RxJava Consumer: kinds 0 to 7 call target as a function with the value, and any other kind
 * hands the value, as a Throwable, to AuthorizationPresenter's error handler.
 */
package app.analytics2

import app.auth2.AuthorizationPresenter
import io.reactivex.rxjava3.functions.Consumer

class ForwardingConsumer(val target: Any?, val kind: Int): Consumer<Any> {
    override fun accept(t: Any) {
        when (kind) {
            0, 1, 2, 3, 4, 5, 6, 7 -> (target as Function1<Any?, Unit>)(t)
            else -> AuthorizationPresenter.handleDeviceAuthorizationError(target as AuthorizationPresenter, t as Throwable)
        }
    }
}
