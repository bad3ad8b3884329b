/*
 * Finds a row's title and description once and inflates account_info_row the way the account
 * page's binding does.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.evsanor.zubeteandroid.R

/** Binding for account_info_row: a title over its description. */
class AccountInfoRowBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    val title: TextView = rootView.findViewById(R.id.account_info_title)
    val descriptionText: TextView = rootView.findViewById(R.id.account_info_description)

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun bind(view: View) = AccountInfoRowBinding(view as LinearLayout)

        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): AccountInfoRowBinding {
            val root = inflater.inflate(R.layout.account_info_row, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }
    }
}
