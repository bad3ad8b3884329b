/*
 * Sends every checked change to the stored CreateAccountView's syncCommonPromoCheckBox. Which
 * button changed, and to which state, is ignored.
 */
package app.listeners

import android.widget.CompoundButton
import com.evsanor.pressreader.android.accounts.registration.view.CreateAccountView

class NewsDigestCheckListener(v: CreateAccountView) : CompoundButton.OnCheckedChangeListener {
    val view: CreateAccountView
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) { view.syncCommonPromoCheckBox() }
    init { this.view = v
    }
}
