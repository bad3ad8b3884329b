/*
 * Adapts one owner object to RxJava's two-argument function and consumer interfaces and to the
 * authorization listener. Each entry point casts owner to the type it needs, so an owner of
 * another type fails with ClassCastException when called.
 */
package publications.hub

import android.os.Bundle
import app.authorization.AuthorizationPrompt
import device.DeviceUtils
import app.di4.AppContainer
import app.subscription.PaymentOptionsFragment
import io.reactivex.rxjava3.functions.BiConsumer
import io.reactivex.rxjava3.functions.BiFunction
import java.lang.ref.WeakReference

internal class AuthorizationCallback(private val owner: Any) : BiFunction<Any, Any, Boolean>, BiConsumer<Any, Any>, AuthorizationPrompt.AuthorizationListener {

    override fun apply(t: Any, u: Any): Boolean {
        // The owner's return value must be a Boolean, or the cast throws.
        return (owner as Function2<Any, Any, Any>).invoke(t, u) as Boolean
    }

    override fun accept(t: Any, u: Any) {
        (owner as Function2<Any?, Any?, Unit>).invoke(t, u)
    }

    /**
     * Opens a filtered issue list flagged to return to payment, linked back to the payment
     * fragment by a weak reference and by its instance id.
     */
    override fun onAuthorizationResult(association: String?) {
        val fragment = owner as PaymentOptionsFragment
        val bundle = Bundle()
        bundle.putBoolean("return_to_payment", true)
        val dialogRouter = fragment.dialogRouter
        // Without a dialog router, nothing is shown.
        if (dialogRouter != null) {
            val router = AppContainer.getInstance().router
            bundle.putInt("requestForResult", 2002)
            val authorizationFragment = router.fragmentFactory.createFilteredIssueList(bundle)
            authorizationFragment.cachedFragment = WeakReference(fragment)
            authorizationFragment.targetUid = fragment.instanceId
            // Tablets show it as a dialog in the router's child fragment manager; phones push it
            // through the router.
            if (DeviceUtils.isTablet()) {
                val childFragmentManager = dialogRouter.childFragmentManager
                if (childFragmentManager != null) {
                    authorizationFragment.show(childFragmentManager, "AuthorizationFragment")
                }
            } else {
                dialogRouter.showFragment(authorizationFragment)
            }
        }
    }

}
