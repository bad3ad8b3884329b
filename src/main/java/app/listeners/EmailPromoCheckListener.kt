/*
 * On any checked change, asks the stored CreateAccountView to resync its common promo checkbox.
 * The new checked state and the button passed in are not used.
 */
package app.listeners

import android.widget.CompoundButton
import com.evsanor.pressreader.android.accounts.registration.view.CreateAccountView

class EmailPromoCheckListener(v: CreateAccountView) : CompoundButton.OnCheckedChangeListener {
    val view: CreateAccountView
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) { view.syncCommonPromoCheckBox() }
    init { this.view = v
    }
}
