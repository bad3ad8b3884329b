/*
 * Forwards each switch change as a SetUncheckedAction that carries the switch's new checked state.
 */
package account

import account.AccountsIntentBase.SetUncheckedAction
import android.widget.CompoundButton

class SwitchCheckListener(private val owner: AccountDetailsFragment) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        owner.dispatchAction(SetUncheckedAction(isChecked))
    }
}
