/*
 * Wraps a social_account_item layout, resolving its icon button, title and description views once
 * when bound; inflate builds the layout and then hands it to bind.
 */
package ad

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import authorization.OvalButton
import com.evsanor.zubeteandroid.R

/** Binding for social_account_item: a sign-in provider, the account linked to it and its round icon. */
class SocialAccountItemBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    val iconButton: OvalButton = rootView.findViewById(R.id.icon_button)
    val title: TextView = rootView.findViewById(R.id.title)
    val descriptionText: TextView = rootView.findViewById(R.id.description_text)

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun bind(view: View) = SocialAccountItemBinding(view as LinearLayout)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): SocialAccountItemBinding {
            // Inflates without attaching, so the returned view is the item's own root, which bind
            // casts; the parent still supplies layout params.
            val view = inflater.inflate(R.layout.social_account_item, parent, false)
            // Attaches by hand only when asked; with a null parent the flag has no effect.
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }
    }
}
