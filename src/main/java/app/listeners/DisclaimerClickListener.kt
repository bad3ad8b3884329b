/*
 * Handles two different clicks, chosen by kind. Kind 0 asks a CreateAccountView's listener to
 * start sign-up. Any other value shows the translation disclaimer on an
 * AutoTranslateSettingsFragment.
 */
package app.listeners

import android.view.View
import com.evsanor.pressreader.android.accounts.registration.view.CreateAccountView
import com.evsanor.zubeteandroid.R
import autotranslate2.AutoTranslateSettingsFragment

class DisclaimerClickListener(instance: Any, which: Int) : View.OnClickListener {
    // selects which kind of target this listener handles
    val kind: Int
    val target: Any
    init { this.kind = which; this.target = instance }
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val view = target as CreateAccountView
                val listener = view.listener
                // If the view has no listener set, the click does nothing.
                listener?.onSignUpRequested()
            }
            else -> {
                val view = target as AutoTranslateSettingsFragment
                // Both strings are looked up through the fragment, so it must be attached to a
                // context when the click arrives.
                view.showAlertDialog(
                    view.getString(R.string.translation_disclaimer_title),
                    view.getString(R.string.translation_disclaimer),
                    null
                )
            }
        }
    }
}
