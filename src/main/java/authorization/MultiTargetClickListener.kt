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
                // The local names do not match the layouts they read: newPassword comes from
                // confirmPasswordLayout and currentPassword from newPasswordLayout.
                val newPassword: String =
                    view.confirmPasswordLayout.editText!!.getText().toString()
                val repeatNewPassword: String =
                    view.repeatPasswordLayout.editText!!.getText().toString()
                val currentPassword: String =
                    view.newPasswordLayout.editText!!.getText().toString()
                var hasErrors = false

                // hide previous errors
                view.currentPasswordLayout.setError(null)
                view.confirmPasswordLayout.setError(null)
                view.repeatPasswordLayout.setError(null)

                // Only the first failing check is reported per click, so the conditions run in
                // order; the empty current-password check applies only while the view is
                // submitting.
                if (view.submitting && TextUtils.isEmpty(view.currentPasswordLayout.getEditText()!!.getText().toString())) {
                    hasErrors = true
                    view.currentPasswordLayout
                        .setError(view.getResourceString(R.string.error_empty_email))
                } else if (newPassword.length < 6) {
                    hasErrors = true
                    view.confirmPasswordLayout
                        .setError(view.getResourceString(R.string.error_password_short))
                } else if (newPassword != repeatNewPassword) {
                    hasErrors = true
                    view.repeatPasswordLayout
                        .setError(view.getResourceString(R.string.error_passwords_not_match))
                } else if (TextUtils.isEmpty(currentPassword)) {
                    hasErrors = true
                    view.newPasswordLayout
                        .setError(view.getResourceString(R.string.error_password_required))
                }


                // The presenter is called only when every check passed, and it re-reads the three
                // fields rather than using the locals.
                if (!hasErrors) {
                    view.presenter.changePassword(
                        view.newPasswordLayout.getEditText()!!.getText().toString(),
                        view.confirmPasswordLayout.getEditText()!!.getText().toString(),
                        view.currentPasswordLayout.getEditText()!!.getText().toString()
                    )
                }
            }

            2 -> {
                val toolbar = `target` as PageViewToolbar
                toolbar.postAction(ToolbarItem.Action.More, v)
            }

            3 -> {
                val view = `target` as PageSliderView
                view.scrollSectionByPage(true)
            }

            else -> {
                val view = `target` as CommentsThreadView
                // With items present a click cancels the loader; with none it loads or prompts
                // instead.
                if (view.hasItems()) {
                    view.loader.cancel()
                } else {
                    view.loadOrPrompt()
                }
            }
        }
    }
}
