package publications.hub

import app.account.OrderHelper
import app.account.Resource
import app.radio.ui.RadioCommand
import app.radio.ui.RadioFragment
import io.reactivex.rxjava3.functions.BiFunction

/**
 * One class serves two roles, and the target type depends on the role: a two-argument function for
 * apply, a RadioFragment for onResult.
 */
class SettingsChangeListener(private val target: Any?) : BiFunction<Any, Any, Resource<*>>, OrderHelper.ConfirmCallback {
    override fun apply(o: Any, o2: Any): Resource<*> {
        // Throws ClassCastException if the target is not a two-argument function or its result is
        // not a Resource.
        return (target as (Any?, Any?) -> Any?)(o, o2) as Resource<*>
    }

    override fun onResult(shouldReorder: Boolean) {
        val fragment = target as RadioFragment
        // Only a confirmed reorder triggers a refresh; a false answer leaves the fragment
        // untouched.
        if (shouldReorder) {
            fragment.dispatchViewAction(RadioCommand.RefreshCommand)
        }
    }
}
