/*
 * Finds a round sign-in button and its caption once within any root, with no cast, and inflates
 * authorization_social_round_button unattached before attaching on request.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import authorization.OvalButton
import com.evsanor.zubeteandroid.R

/** Binding for authorization_social_round_button: one sign-in provider as a round button with its name. */
class AuthorizationSocialRoundButtonBinding private constructor(private val rootView: View) : ViewBinding {
    /**
     * Both fields have non-null types, so a root lacking either id fails at construction.
     */
    val authorizationSocialRoundButtonOvalButton: OvalButton = rootView.findViewById(R.id.authorization_social_round_button_oval_button)
    val authorizationSocialRoundButtonText: TextView = rootView.findViewById(R.id.authorization_social_round_button_text)

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun bind(view: View) = AuthorizationSocialRoundButtonBinding(view)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AuthorizationSocialRoundButtonBinding {
            // With a null parent nothing is attached, even if attachToParent is true.
            val view = inflater.inflate(R.layout.authorization_social_round_button, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }
    }
}
