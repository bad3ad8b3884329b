/*
 * Binds authorization_layout by finding each section's root once and handing it to a small holder
 * that looks up that section's views inside it. The flipper is reached under three names,
 * viewFlipper, animator and flipper, all the same view. The header image is nullable and topSpacer
 * is always null. EmailField searches the whole layout rather than a section.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.viewbinding.ViewBinding
import com.evsanor.zubeteandroid.R

/**
 * Binding for authorization_layout: the dialog toolbar, the onboarding header, the pages of the
 * sign-in flipper (social sign-in, the form, recovery) and the footer.
 */
class AuthorizationLayoutBinding private constructor(val rootView: LinearLayout) : ViewBinding {

    /**
     * All four lookups are limited to the toolbar's own root.
     */
    class DialogToolbar(root: View) {
        val dialogBack: ImageView = root.findViewById(R.id.dialog_back)
        val dialogTitle: TextView = root.findViewById(R.id.dialog_title)
        val dialogAction: TextView = root.findViewById(R.id.dialog_action)
        val dialogClose: ImageView = root.findViewById(R.id.dialog_close)
    }

    class OnboardingHeader(root: View) {
        val onboardingAuthorizationProgress: ProgressBar = root.findViewById(R.id.onboarding_authorization_progress)
        val onboardingAuthorizationSkip: TextView = root.findViewById(R.id.onboarding_authorization_skip)
    }

    class Content(root: View) {
        val signInTitle: TextView = root.findViewById(R.id.authorization_sign_in_title)
        val caption: TextView = root.findViewById(R.id.authorization_caption)
        /**
         * Same name as the header's field but a different view id, so the two are separate
         * progress bars.
         */
        val onboardingAuthorizationProgress: ProgressBar = root.findViewById(R.id.authorization_content_progress)
        val socialButtons: LinearLayout = root.findViewById(R.id.authorization_social_buttons)
    }

    class RecoveryForm(root: View) {
        val recoveryUserName: com.google.android.material.textfield.TextInputLayout = root.findViewById(R.id.recovery_user_name)
    }

    class Footer(root: View) {
        val footerButton: TextView = root.findViewById(R.id.authorization_footer_button)
    }

    /**
     * Each section root is found in the whole layout first; a missing one makes its holder fail to
     * build.
     */
    val dialogToolbar = DialogToolbar(rootView.findViewById(R.id.authorization_dialog_toolbar))
    val onboardingHeader = OnboardingHeader(rootView.findViewById(R.id.authorization_onboarding_header))
    val viewFlipper: ViewFlipper = rootView.findViewById(R.id.view_flipper)
    val animator: ViewFlipper get() = viewFlipper
    val content = Content(rootView.findViewById(R.id.authorization_content))
    val recoveryForm = RecoveryForm(rootView.findViewById(R.id.authorization_recovery))
    val authorizationFooter = Footer(rootView.findViewById(R.id.authorization_footer))
    /** Only the phone layouts have the header image and its spacer. */
    val topImage: View? = rootView.findViewById(R.id.logo1)
    /**
     * Always null; never looked up.
     */
    val topSpacer: View? = null

    override fun getRoot(): LinearLayout = rootView

    /** The email step: the form page's user name field, which takes an email. */
    class EmailField(root: View) {
        /**
         * Searched from the layout root, so it gets the first matching view anywhere in the tree.
         */
        val inputLayout: com.google.android.material.textfield.TextInputLayout = root.findViewById(R.id.authorization_user_name)
    }

    val emailField = EmailField(rootView)
    val flipper: ViewFlipper get() = viewFlipper

    companion object {
        @JvmStatic
        fun bind(view: View) = AuthorizationLayoutBinding(view as LinearLayout)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AuthorizationLayoutBinding {
            // Inflated against parent for its layout parameters, attached only on request.
            val root = inflater.inflate(R.layout.authorization_layout, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }
    }
}
