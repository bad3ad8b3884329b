/*
 * Bridges an authorization result and a two-value combine to one target. Each authorization
 * result, successful or not, first records an "email" account-creation analytics event, then hands
 * the success flag to the fragment's result handling.
 */
package app.registration

import app.auth2.AuthorizationPresenter
import com.evsanor.pressreader.android.core.Service
import kotlin.jvm.functions.Function2

/**
 * Target must be a RegistrationFragment for onResult and a two-argument function for apply.
 */
class ServiceCallback(val target: Any) : AuthorizationPresenter.AuthorizationResultListener, io.reactivex.rxjava3.functions.BiFunction<Any, Any, Any> {

    override fun onResult(success: Boolean, service: Service?) {
        (target as RegistrationFragment).apply {
            viewModel.sendAnalyticsEventForAccountCreation("email")
            handleResult(success, true)
        }
    }

    override fun apply(o: Any, o2: Any): Any {
        return (target as Function2<Any, Any, Any>).invoke(o, o2)
    }
}
