package app.auth

import android.content.Context
import app.auth3.ExternalAuthStep
import com.evsanor.zubeteandroid.R

/**
 * Google sign-in, run through the server's external authorization page under the id "google".
 */
class GoogleAuthStep(context: Context) : ExternalAuthStep(
    id = "google",
    title = context.getString(R.string.auth_google),
    onboardingTitle = context.getString(R.string.onboarding_authorization_google)
) {
    override fun getIconResId(): Int = R.drawable.ic_google
    override fun getDescription(context: Context): String =
        context.getString(R.string.onboarding_authorization_google_content_description)
}
