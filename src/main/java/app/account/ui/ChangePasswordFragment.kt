/*
 * Builds a change-password dialog. onBindingCreated inflates the form into the bound
 * ChangePasswordView, attaches a SaveUserInfoPresenter, looks up the toolbar, field and button
 * views, wires their listeners, and adapts the form to the supplied UserInfo. The service and the
 * user info are read lazily from fragment arguments the first time they are used.
 * ChangePasswordInflater supplies the binding, so the view already exists when onBindingCreated
 * runs its lookups.
 */
package app.account.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import com.evsanor.pressreader.android.accounts.settings.view.ChangePasswordView
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.view.model.UserInfo
import com.evsanor.zubeteandroid.R
import databinding.ChangePasswordBinding
import accounts.validation.ClickHandler
import accounts.validation.ConfirmPasswordFocusListener
import accounts.validation.EmailFocusListener
import accounts.validation.PasswordFocusListener
import app.dialog2.SaveUserInfoPresenter
import app.newspaper.ui.ServiceLocator
import app.viewer.BaseDialogBindingFragment
import authorization.MultiTargetClickListener

class ChangePasswordFragment: BaseDialogBindingFragment<ChangePasswordBinding>() {

    companion object

    /**
     * Null when there are no arguments or no "preferred_service" entry, in which case
     * onBindingCreated falls back to the located service.
     */
    private val preferredService: Service? by lazy {
        arguments?.getParcelable("preferred_service")
    }
    private val userInfo: UserInfo? by lazy {
        arguments?.getParcelable("user_info")
    }

    /**
     * The two-argument inflate attaches change_password to changePasswordView, so every
     * findViewById below only works because this inflation runs first.
     */
    override fun onBindingCreated(binding: ChangePasswordBinding) {
        val changePasswordView = binding.editPersonalInfoView
        val requireContext = changePasswordView.context
        val inflater = requireContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.change_password, changePasswordView)

        // A service passed in the arguments wins; otherwise ServiceLocator provides one, and that
        // service's label later becomes the dialog title.
        val finalService = preferredService ?: ServiceLocator.getService()
        changePasswordView.presenter = SaveUserInfoPresenter(changePasswordView, finalService, userInfo)

        changePasswordView.toolbar = changePasswordView.findViewById(R.id.toolbar)
        changePasswordView.toolbar
            .findViewById<ImageView>(R.id.dialog_close)?.let {
                it.setImageResource(R.drawable.ic_close)

                it.setOnClickListener(ClickHandler(changePasswordView, 0))
            }

        changePasswordView.form = changePasswordView.findViewById(R.id.form)
        changePasswordView.newEmailLayout = changePasswordView.findViewById(R.id.new_email)
        changePasswordView.currentPasswordLayout = changePasswordView.findViewById(R.id.current_password)
        changePasswordView.newPasswordLayout = changePasswordView.findViewById(R.id.new_password)
        changePasswordView.confirmPasswordLayout = changePasswordView.findViewById(R.id.confirm_password)
        changePasswordView.submitButton = changePasswordView.findViewById(R.id.confirm_button)

        (userInfo ?: null)?.let { info ->
            if (info.password.isNullOrEmpty()) {
                changePasswordView.currentPasswordLayout.visibility = View.GONE
            }

            // Accounts without an e-mail have to enter a new one
            if (info.email.isNullOrEmpty()) {
                changePasswordView.emailRequired = true
                changePasswordView.newEmailLayout.visibility = View.VISIBLE
            }
        }


        // This check must come after the user-info block because that block may set emailRequired.
        // The !! throws if the email layout has no edit text.
        if(changePasswordView.emailRequired)
            changePasswordView.newEmailLayout.editText!!.setOnFocusChangeListener(EmailFocusListener(changePasswordView))

        changePasswordView.newPasswordLayout.editText!!.setOnFocusChangeListener(PasswordFocusListener(changePasswordView))
        changePasswordView.confirmPasswordLayout.editText!!.setOnFocusChangeListener(ConfirmPasswordFocusListener(changePasswordView))

        changePasswordView.findViewById<TextView>(R.id.dialog_title).text = finalService.label
        changePasswordView.submitButton.setOnClickListener(MultiTargetClickListener(changePasswordView, 1))

        changePasswordView.setListener(ProductEvent(this@ChangePasswordFragment))
    }

    /**
     * Does nothing when the fragment has no view or activity, or when the system service cannot be
     * cast to InputMethodManager.
     */
    fun hideKeyboard() {
        view?.let { v ->
            activity?.let { a ->
                val imm = a.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                imm?.hideSoftInputFromWindow(v.windowToken, 0)
            }
        }
    }

    override fun bindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> ChangePasswordBinding = ChangePasswordInflater

    /**
     * Inflates without attaching and adds the view itself only when asked. In that case parent
     * must be non-null, and the layout root must be a ChangePasswordView or the cast throws.
     */
    object ChangePasswordInflater : (LayoutInflater, ViewGroup?, Boolean) -> ChangePasswordBinding {
        override fun invoke(
            inflater: LayoutInflater,
            parent: ViewGroup?,
            attachToParent: Boolean
        ): ChangePasswordBinding {
            val view = inflater.inflate(R.layout.fragment_change_password, parent, false)

            if (attachToParent) {
                parent!!.addView(view)
            }
            return ChangePasswordBinding(view as ChangePasswordView, view)
        }
    }

}
