/*
 * Asks the user to confirm before a bundle product is cancelled. Only the yes button goes on,
 * handing the product id to ConfirmClickListener, while no just closes the dialog.
 */
package account

import android.view.View
import androidx.appcompat.app.AlertDialog
import app.purchase.PurchaseProductsVmModel
import com.evsanor.zubeteandroid.R

class ProductCancelClickListener(private val owner: AccountDetailsFragment,
                                 private val product :PurchaseProductsVmModel) : View.OnClickListener {
    override fun onClick(it: View?) {
        val value = product.id
        // With the fragment detached from an activity, no dialog is shown and the click has no
        // effect.
        owner.activity?.let { activity ->
            AlertDialog.Builder(activity, R.style.Theme_Pressreader_Info_Dialog_Alert).apply {
                setTitle(R.string.confirmation)
                setMessage(R.string.bundle_product_cancel)
                setPositiveButton(R.string.btn_yes, ConfirmClickListener(owner, value))
                setNegativeButton(R.string.btn_no, null)
            }.show()
        }
    }
}
