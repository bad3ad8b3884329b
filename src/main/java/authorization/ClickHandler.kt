/*
 * Click listener that dispatches on type: 0 casts target and data to start authorization for an
 * AccountAction, and any other value passes an IapProduct to the BundlePricePresenter's listener
 * when it is set; mismatched objects fail the cast.
 */
package authorization

import app.auth.AccountAction
import android.view.View
import com.evsanor.pressreader.android.iap.IapProduct
import app.purchase2.BundlePricePresenter

internal class ClickHandler(private val target: Any, private val data: Any, private val type: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> (target as AuthorizationFragment).handleAuthorizationRequired(data as AccountAction)
            else -> (target as BundlePricePresenter).listener?.onProductSelected(data as IapProduct)
        }
    }
}
