package databinding

import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton

/** Binding for the onboarding page of authorization_social: title, caption, sign-in buttons, progress and skip. */
class OnboardingBinding(
    private val rootView: RelativeLayout,
    val authorizationOnboardingCaption: TextView,
    val authorizationOnboardingContainer: LinearLayout,
    val authorizationOnboardingTitle: TextView,
    val onboardingAuthorizationProgress: ProgressBar,
    val skipButton: MaterialButton
) : ViewBinding {
    override fun getRoot(): RelativeLayout = rootView
}
