package databinding

import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout

/** Binding for the password recovery page of authorization_social: the user name field and its button. */
class RecoveryBinding(
    private val rootView: LinearLayout,
    val recoveryBtnRecovery: MaterialButton,
    val recoveryUserName: TextInputLayout
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}
