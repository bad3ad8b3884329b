/*
 * Turns off the loading effect on the view model when the action runs.
 */
package account

import io.reactivex.rxjava3.functions.Action

class PostDismissRunnable(private val activity: AccountViewModel) : Action {
    override fun run() {
        activity.setEffect(AccountEffect.LoadingEffect(false))
    }
}
