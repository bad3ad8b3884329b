/*
 * Inflates the social sign-in layout and builds an AuthorizationSocialBinding from it, along with
 * nested bindings for the toolbar, onboarding and recovery sections. The object is itself the
 * inflate function, so it can be passed wherever a (LayoutInflater, ViewGroup?, Boolean) factory
 * is expected. Required views are looked up by ID, and any that is absent ends in missingView,
 * which throws a NullPointerException naming the resource. A few views are only checked for
 * presence and are not kept. Lookups for the onboarding and recovery sections search inside their
 * own root views, so those roots must be resolved first.
 */
package authorization

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.evsanor.zubeteandroid.R

import app.ui.binding.DialogToolbarBinding
import databinding.AuthorizationSocialBinding
import databinding.OnboardingBinding
import databinding.RecoveryBinding

object AuthorizationSocialInflater :
    (LayoutInflater, ViewGroup?, Boolean) -> AuthorizationSocialBinding {

    override fun invoke(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attach: Boolean,
    ): AuthorizationSocialBinding {
        // Inflates with attachToRoot false so that the returned view is the layout's own root
        // rather than the parent; attaching is done just below.
        val root = inflater.inflate(R.layout.authorization_social, parent, false)
        if (attach) {
            // When attach is true the caller must pass a parent; a null parent here throws
            // NullPointerException.
            parent!!.addView(root)
        }
        // Optional lookup: a missing container yields null rather than an error.
        val authorizationContainer =
            ViewBindings.findChildViewById<LinearLayout>(root, R.id.authorization_container)
        val toolbarView: View = ViewBindings.findChildViewById<View>(root, R.id.authorization_dialog_toolbar)
            ?: root.missingView(R.id.authorization_dialog_toolbar)
        val dialogToolbar: DialogToolbarBinding = DialogToolbarBinding.bind(toolbarView)

        // The nested views below are searched within onboardingRoot, not the whole layout, so an
        // ID placed outside that section counts as missing.
        val onboardingRoot: View = ViewBindings.findChildViewById<View>(root, R.id.authorization_onboarding)
            ?: root.missingView(R.id.authorization_onboarding)
        val onboardingCaption = ViewBindings.findChildViewById<TextView>(
            onboardingRoot, R.id.authorization_onboarding_caption
        ) ?: onboardingRoot.missingView(R.id.authorization_onboarding_caption)
        val onboardingContainer = ViewBindings.findChildViewById<LinearLayout>(
            onboardingRoot, R.id.authorization_onboarding_container
        ) ?: onboardingRoot.missingView(R.id.authorization_onboarding_container)
        // Throws ClassCastException if the onboarding root is not a RelativeLayout.
        val onboardingLayout = onboardingRoot as RelativeLayout
        val onboardingTitle = ViewBindings.findChildViewById<TextView>(
            onboardingRoot, R.id.authorization_onboarding_title
        ) ?: onboardingRoot.missingView(R.id.authorization_onboarding_title)
        val onboardingSignInProgress = ViewBindings.findChildViewById<ProgressBar>(
            onboardingRoot, R.id.onboarding_authorization_progress
        ) ?: onboardingRoot.missingView(R.id.onboarding_authorization_progress)
        val skipButton = ViewBindings.findChildViewById<MaterialButton>(onboardingRoot, R.id.skip_button)
            ?: onboardingRoot.missingView(R.id.skip_button)
        // Presence check only: the view must exist but is not stored in OnboardingBinding.
        if (ViewBindings.findChildViewById<TextView>(onboardingRoot, R.id.user_agree_text) == null) {
            onboardingRoot.missingView(R.id.user_agree_text)
        }
        val onboarding = OnboardingBinding(
            onboardingLayout,
            onboardingCaption,
            onboardingContainer,
            onboardingTitle,
            onboardingSignInProgress,
            skipButton
        )

        val recoveryRoot: View = ViewBindings.findChildViewById<View>(root, R.id.authorization_recovery)
            ?: root.missingView(R.id.authorization_recovery)
        val recoveryButton = ViewBindings.findChildViewById<MaterialButton>(
            recoveryRoot, R.id.recovery_btn_recovery
        ) ?: recoveryRoot.missingView(R.id.recovery_btn_recovery)
        if (ViewBindings.findChildViewById<ProgressBar>(recoveryRoot, R.id.recovery_progressbar) == null) {
            recoveryRoot.missingView(R.id.recovery_progressbar)
        }
        val recoveryUserName = ViewBindings.findChildViewById<TextInputLayout>(
            recoveryRoot, R.id.recovery_user_name
        ) ?: recoveryRoot.missingView(R.id.recovery_user_name)
        if (ViewBindings.findChildViewById<EditText>(recoveryRoot, R.id.recovery_user_name_edit) == null) {
            recoveryRoot.missingView(R.id.recovery_user_name_edit)
        }
        // The same cast rule applies here: the recovery root must be a LinearLayout.
        val recoveryLayout = recoveryRoot as LinearLayout
        val recovery = RecoveryBinding(recoveryLayout, recoveryButton, recoveryUserName)

        // main_frame must exist but is not kept; the lookups that follow, except view_flipper, are
        // optional and may be null.
        if (ViewBindings.findChildViewById<LinearLayout>(root, R.id.main_frame) == null) {
            root.missingView(R.id.main_frame)
        }
        val authorizationMainFrameScool = ViewBindings.findChildViewById<ScrollView>(root, R.id.main_scrool_frame)
        val mainLayout = root as LinearLayout
        val signInDivider = ViewBindings.findChildViewById<View>(root, R.id.sign_in_divider)
        val signInLabel = ViewBindings.findChildViewById<TextView>(root, R.id.sign_in_label)
        val signInHeader = ViewBindings.findChildViewById<RelativeLayout>(root, R.id.signin_header)
        val viewFlipper = ViewBindings.findChildViewById<ViewFlipper>(root, R.id.view_flipper)
            ?: root.missingView(R.id.view_flipper)
        return AuthorizationSocialBinding(
            mainLayout,
            dialogToolbar,
            onboarding,
            recovery,
            mainLayout,
            signInDivider,
            signInLabel,
            viewFlipper
        )
    }

    /**
     * Returns Nothing so it can sit on the right of an elvis operator and give each lookup a
     * non-null type; the message carries the full resource name rather than the numeric ID.
     */
    private fun View.missingView(id: Int): Nothing =
        throw NullPointerException("Missing required view with ID: ${resources.getResourceName(id)}")
}
