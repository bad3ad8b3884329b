/*
 * Finds the sign-in form's fields once within any root view, with no cast and no inflate of its
 * own, so it can bind a form held inside a larger inflated layout. The later getters only repeat
 * earlier fields under other names.
 */
package databinding

import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.evsanor.zubeteandroid.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout

/** Binding for the e-mail sign-in form inside authorization_layout. */
class AuthorizationFormBinding private constructor(private val rootView: View) : ViewBinding {
    /**
     * Each field has a non-null type, so a root lacking any of these ids fails at construction.
     */
    val error: TextView = rootView.findViewById(R.id.authorization_error)
    val authorizationClientName: TextInputLayout = rootView.findViewById(R.id.authorization_client_name)
    val authorizationUserName: TextInputLayout = rootView.findViewById(R.id.authorization_user_name)
    val authorizationUserNameEdit: EditText = rootView.findViewById(R.id.authorization_user_name_edit)
    val authorizationPassword: TextInputLayout = rootView.findViewById(R.id.authorization_password)
    val authorizationPasswordEdit: EditText = rootView.findViewById(R.id.authorization_password_edit)
    val authorizationBtnRecovery: TextView = rootView.findViewById(R.id.authorization_btn_recovery)
    val authorizationBtnAuthorize: MaterialButton = rootView.findViewById(R.id.authorization_btn_authorize)
    val authorizationBtnSignup: MaterialButton = rootView.findViewById(R.id.authorization_btn_signup)
    val authorizationProgressbar: ProgressBar = rootView.findViewById(R.id.authorization_progressbar)

    /**
     * Aliases: userNameLayout and emailField return the same user name layout, userNameInput its
     * text field, passwordLayout the password layout.
     */
    val userNameLayout: TextInputLayout get() = authorizationUserName
    val passwordLayout: TextInputLayout get() = authorizationPassword
    val userNameInput: EditText get() = authorizationUserNameEdit
    val emailField: TextInputLayout get() = authorizationUserName

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun bind(view: View) = AuthorizationFormBinding(view)
    }
}
