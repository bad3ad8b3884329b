/*
 * Holds views that another class has already looked up and passed in; it performs no lookup of its
 * own. Its root is returned as given, and only the divider and label may be null.
 */
package databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.viewbinding.ViewBinding
import app.ui.binding.DialogToolbarBinding

/** Binding for authorization_social (made by AuthorizationSocialInflater): toolbar, onboarding and recovery pages in a flipper. */
class AuthorizationSocialBinding(
    private val rootView: LinearLayout,
    val authorizationDialogToolbar: DialogToolbarBinding,
    val authorizationOnboarding: OnboardingBinding,
    val authorizationRecovery: RecoveryBinding,
    val mainFrame: LinearLayout,
    val signInDivider: View?,
    val signInLabel: TextView?,
    val viewFlipper: ViewFlipper
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}
