/*
 * Callback that shows the fragment's progress dialog, with a null argument, on true and hides it
 * on false.
 */
package app.fragments

import com.evsanor.pressreader.android.ui.OrderFragment

class ProgressDialogToggle(
    private val view: OrderFragment
) : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        if (value)
            view.showProgressDialog(null)
        else
            view.hideProgressDialog()
    }
}
