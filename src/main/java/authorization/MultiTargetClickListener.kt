package authorization

import android.text.TextUtils
import android.view.View
import app.events.ToolbarItem
import com.evsanor.pressreader.android.accounts.settings.view.ChangePasswordView
import com.evsanor.pressreader.android.newspaperview.PageViewToolbar
import com.evsanor.pressreader.android.pageslider.PageSliderView
import com.evsanor.pressreader.android.reading.seltanix.comments.CommentsThreadView
import com.evsanor.zubeteandroid.R

// Click handler shared by several screens; kind selects the action for the target.
class MultiTargetClickListener(@JvmField val `target`: Any, @JvmField val kind: Int) :
    View.OnClickListener {

    override fun onClick(v: View) {
        // Each kind expects a different target type; a mismatched target fails the cast with
        // ClassCastException.
        when (kind) {
            0 -> {
                val fragment = `target` as AuthorizationFragment
                fragment.validateFields()
            }

            1 -> {
                val view = `target` as ChangePasswordView
                val newPassword: String =
                    view.newPasswordLayout.editText!!.getText().toString()
                val repeatNewPassword: String =
                    view.confirmPasswordLayout.editText!!.getText().toString()
                val currentPassword: String =
                    view.currentPasswordLayout.editText!!.getText().toString()
                var hasErrors = false

                // hide previous errors
                view.newEmailLayout.setError(null)
                view.currentPasswordLayout.setError(null)
                view.newPasswordLayout.setError(null)
                view.confirmPasswordLayout.setError(null)

                // Only the first failing check is reported per click, so the conditions run in
                // order; the empty e-mail check applies only when the account needs an e-mail.
                if (view.emailRequired && TextUtils.isEmpty(view.newEmailLayout.getEditText()!!.getText().toString())) {
                    hasErrors = true
                    view.newEmailLayout
                        .setError(view.getResourceString(R.string.error_empty_email))
                } else if (newPassword.length < 6) {
                    hasErrors = true
                    view.newPasswordLayout
                        .setError(view.getResourceString(R.string.error_password_short))
                } else if (newPassword != repeatNewPassword) {
                    hasErrors = true
                    view.confirmPasswordLayout
                        .setError(view.getResourceString(R.string.error_passwords_not_match))
                } else if (TextUtils.isEmpty(currentPassword)) {
                    hasErrors = true
                    view.currentPasswordLayout
                        .setError(view.getResourceString(R.string.error_password_required))
                }


                // The presenter is called only when every check passed.
                if (!hasErrors) {
                    view.presenter.saveUserInfo(null, null, newPassword)
                }
            }

            2 -> {
                val toolbar = `target` as PageViewToolbar
                toolbar.postAction(ToolbarItem.ToolbarAction.More, v)
            }

            3 -> {
                val view = `target` as PageSliderView
                view.scrollSectionByPage(true)
            }

            else -> {
                val view = `target` as CommentsThreadView
                // With the add-comment form showing a click sends the comment; otherwise it
                // opens the form or prompts instead.
                if (view.isAddCommentShowing()) {
                    view.addCommentView!!.send()
                } else {
                    view.loadOrPrompt()
                }
            }
        }
    }
}
