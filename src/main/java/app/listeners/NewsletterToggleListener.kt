/*
 * Copies one toggle's checked state onto a CreateAccountView's userEmailPromo and
 * userEmailNewsDigest boxes, so both follow it.
 */
package app.listeners

import android.widget.CompoundButton
import com.evsanor.pressreader.android.accounts.registration.view.CreateAccountView

class NewsletterToggleListener(v: CreateAccountView) : CompoundButton.OnCheckedChangeListener {
    val view: CreateAccountView
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Setting isChecked notifies each box's own change listener when its state actually
        // changes, so handlers on those boxes run too.
        view.userEmailPromo.isChecked = isChecked
        view.userEmailNewsDigest.isChecked = isChecked
    }
    init { this.view = v
    }
}
