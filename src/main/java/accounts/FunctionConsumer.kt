package accounts

import app.completion.OnboardingStatusController
import io.reactivex.rxjava3.functions.Consumer

/**
 * Every kind ends by calling the function with the value; kind 6 only touches the controller
 * companion first.
 */
class FunctionConsumer(val function: (Any?) -> Unit, val kind: Int) : Consumer<Any?> {
    override fun accept(value: Any?) {
        when (kind) {
            6 -> { OnboardingStatusController.Companion
        function(value) }
            else -> function(value)
        }
    }
}
