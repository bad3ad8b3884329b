package app.auth

import android.content.Context
import app.auth3.ExternalAuthStep
import com.evsanor.zubeteandroid.R

/**
 * Facebook sign-in, run through the server's external authorization page under the id "facebook".
 */
class FacebookAuthStep(context: Context) : ExternalAuthStep(
    id = "facebook",
    title = context.getString(R.string.auth_facebook),
    onboardingTitle = context.getString(R.string.onboarding_authorization_facebook)
) {
    override fun getIconResId(): Int = R.drawable.ic_facebook
    override fun getDescription(context: Context): String =
        context.getString(R.string.onboarding_authorization_facebook_content_description)
}
