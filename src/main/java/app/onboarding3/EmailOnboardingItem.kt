package app.onboarding3

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.auth.AccountAction
import com.evsanor.pressreader.android.core.Service
import com.evsanor.zubeteandroid.R

/**
 * Account action for email sign-in; login and register return null and do nothing here.
 */
class EmailOnboardingItem(context: Context) : AccountAction {

    override val id: String = "email"
    override val title: String = context.getString(R.string.onboarding_authorization_email)
    /**
     * The subtitle uses the same string as the title.
     */
    override val subtitle: String = context.getString(R.string.onboarding_authorization_email)
    override val icon: Int = R.drawable.ic_mail_icon
    override val backgroundColor: Int = R.color.email_color
    override val backgroundSelectedIcon: Int = R.drawable.ic_mail_icon
    override val backgroundSelectedColor: Int = R.color.email_color
    override val textColor: Int = R.color.email_color
    override val textSelectedColor: Int = R.color.colorOnPrimary
    override var selected: Boolean = false

    override fun getDescription(context: Context): String =
        context.getString(R.string.onboarding_authorization_email_content_description)

    /**
     * Left empty because this action starts no activity of its own.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    override fun login(
        activity: Activity,
        service: Service,
        force: Boolean,
        token: String?,
        callback: AccountAction.Callback
    ): io.reactivex.rxjava3.disposables.Disposable? = null

    override fun logout() {}

    override fun register(activity: Activity, service: Service, callback: AccountAction.Callback): io.reactivex.rxjava3.disposables.Disposable? = null
}
