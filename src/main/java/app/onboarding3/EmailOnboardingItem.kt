/*
 * Describes email as one sign-in choice in onboarding and supplies fixed text, icon, colour and
 * ordering values through AccountAction. Its only working action is createTask, which closes the
 * current sign-in screen and opens AuthorizationFragment straight at email login through the
 * activity's dialog router. The other interface members return constants, do nothing or return
 * null. selected is plain state for a caller to set.
 */
package app.onboarding3

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.auth.AccountAction
import com.evsanor.pressreader.android.core.Service
import com.evsanor.zubeteandroid.R

class EmailOnboardingItem(context: Context) : AccountAction {

    @JvmField val id: String = "email"
    /**
     * Title and subtitle read the same string resource, so both show the same text.
     */
    @JvmField val title: String = context.getString(R.string.onboarding_authorization_email)
    @JvmField val subtitle: String = context.getString(R.string.onboarding_authorization_email)
    val icon: Int = R.drawable.ic_mail_icon
    val backgroundColor: Int = R.color.email_color
    val backgroundSelectedIcon: Int = R.drawable.ic_mail_icon
    val backgroundSelectedColor: Int = R.color.email_color
    val textColor: Int = R.color.email_color
    val textSelectedColor: Int = R.color.colorOnPrimary
    var selected: Boolean = false

    override fun getId(): String = id
    override fun getTitle(): String = title
    override fun getSubtitle(): String = subtitle
    override fun getIconResId(): Int = icon
    /**
     * Returns the text colour resource, the same value as getTextColorResId.
     */
    override fun getLabelResId(): Int = textColor
    override fun getBackgroundColorResId(): Int = backgroundColor
    override fun getTextColorResId(): Int = textColor
    override fun getOrder(): Int = 0
    override fun getPriority(): Int = 0
    override fun getMinVersion(): Int = 0
    override fun getMaxVersion(): Int = Int.MAX_VALUE
    override fun isEnabled(): Boolean = true
    /**
     * Visibility and reset keep no state here, so both are empty.
     */
    override fun setVisible(visible: Boolean) {}
    override fun reset() {}

    /**
     * Email sign-in runs in the app's own form: the screen that asked closes and the form opens at
     * its email page on the activity's dialog router. No task is left running.
     */
    override fun createTask(activity: Activity, service: Service, isStartedFromEbook: Boolean, token: String?, listener: AccountAction.UrlListener): io.reactivex.rxjava3.disposables.Disposable? {
        // Null when the activity has no router host; the listener is still dismissed below, but no
        // form is shown.
        val router = app.navigation.BaseRouter.findRouterHost(activity)?.getDialogRouter()
        // The form takes the place of the sign-in screen on top, with its request (e.g. the sign-in gate's result).
        val request = router?.topBaseFragment?.arguments
        (listener as? AccountAction.DismissListener)?.onDismiss()
        // Copies the top fragment's arguments so the flag is not written into that fragment's own
        // bundle, or starts from an empty bundle when there is no request.
        val form = authorization.AuthorizationFragment().apply { arguments = android.os.Bundle(request ?: android.os.Bundle()).apply { putBoolean("is_skipping_to_email_login", true) } }
        router?.showDialog(form)
        return null
    }
    /**
     * No default task exists for email, so callers get null.
     */
    override fun createDefaultTask(activity: Activity, service: Service, urlListener: AccountAction.UrlListener): io.reactivex.rxjava3.disposables.Disposable? = null

    override fun getDescription(context: Context): String =
        context.getString(R.string.onboarding_authorization_email_content_description)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    /**
     * Login, logout and register are empty because email sign-in runs through the form that
     * createTask opens.
     */
    fun login(
        activity: Activity,
        service: Service,
        force: Boolean,
        token: String?,
        callback: AccountAction.Callback
    ): io.reactivex.rxjava3.disposables.Disposable? = null

    fun logout() {}

    fun register(activity: Activity, service: Service, callback: AccountAction.Callback): io.reactivex.rxjava3.disposables.Disposable? = null
}
