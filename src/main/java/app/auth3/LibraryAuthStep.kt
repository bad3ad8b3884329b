/*
 * Configures the library sign-in provider for the shared ExternalAuthStep flow: a fixed id
 * "library", titles read from resources, and its own icon and colour resources.
 */
package app.auth3

import android.content.Context
import com.evsanor.zubeteandroid.R

class LibraryAuthStep(context: Context) : ExternalAuthStep(
    id = "library",
    title = context.getString(R.string.auth_library),
    onboardingTitle = context.getString(R.string.onboarding_authorization_library)
) {

    /**
     * Exposed as plain Java fields. The getters below return them, replacing the base class's
     * colour and icon fallbacks for these entries.
     */
    @JvmField val icon: Int = R.drawable.ic_library
    @JvmField val idIcon: Int = R.drawable.ic_library_id_icon
    @JvmField val loginBackgroundColor: Int = R.color.library_login_bg
    @JvmField val accentBackgroundColor: Int = R.color.library_login_bg
    @JvmField val textColor: Int = R.color.colorOnPrimary
    @JvmField val brandColor: Int = R.color.library_color

    /**
     * The inherited button-icon and icon-tint fallbacks resolve to this icon and to textColor. The
     * border resolves to library_login_bg.
     */
    override fun getIconResId(): Int = icon
    override fun getAccentBackgroundColorResId(): Int = accentBackgroundColor
    override fun getLoginBackgroundColorResId(): Int = loginBackgroundColor
    override fun getIdIconResId(): Int = idIcon
    override fun getTextColorResId(): Int = textColor
    override fun getBrandColorResId(): Int = brandColor
    override fun getDescription(context: Context): String {
        return context.getString(R.string.onboarding_authorization_library_content_description)
    }
}
