/*
 * Forwards each change of the button's state to the fragment as a SetCheckedAction holding the new
 * state.
 */
package account

import account.AccountsIntentBase.SetCheckedAction
import android.widget.CompoundButton

class ToggleCheckListener(private val owner: AccountDetailsFragment) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        owner.dispatchAction(SetCheckedAction(isChecked))
    }
}
