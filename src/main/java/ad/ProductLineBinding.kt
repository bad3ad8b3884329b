/*
 * Wraps an inflated account_product_line layout and looks up each child view once, at
 * construction, so callers read typed fields instead of searching the tree; the balance, renew,
 * expiration and plan rows each pair a container layout with its description text.
 */
package ad

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.evsanor.zubeteandroid.R

/** Binding for account_product_line: one subscription product with its optional detail rows. */
class ProductLineBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    val productName: TextView = rootView.findViewById(R.id.product_name)
    val llBalanceContainer: LinearLayout = rootView.findViewById(R.id.ll_balance_container)
    val tvBalanceDescription: TextView = rootView.findViewById(R.id.tv_balance_description)
    val llRenewContainer: LinearLayout = rootView.findViewById(R.id.ll_renew_container)
    val tvRenewDescription: TextView = rootView.findViewById(R.id.tv_renew_description)
    val llExpirationContainer: LinearLayout = rootView.findViewById(R.id.ll_expiration_container)
    val tvExpirationDescription: TextView = rootView.findViewById(R.id.tv_expiration_description)
    val llPlanContainer: LinearLayout = rootView.findViewById(R.id.ll_plan_container)
    val tvPlanDescription: TextView = rootView.findViewById(R.id.tv_plan_description)
    /**
     * Unlike the four rows above, the back-issue text has no container field of its own.
     */
    val tvBackIssueDescription: TextView = rootView.findViewById(R.id.tv_back_issue_description)

    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * The view is cast to LinearLayout, so a root of any other type throws ClassCastException.
         */
        @JvmStatic
        fun bind(view: View) = ProductLineBinding(view as LinearLayout)
    }
}
