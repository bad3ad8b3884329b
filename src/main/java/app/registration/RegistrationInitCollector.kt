/*
 * Reacts to registration states while the owner is resumed. A Failure with no error starts a
 * sign-in with the entered email and password. A Failure with an error closes the progress dialog
 * and shows the error's message in an alert. collect() suspends until the lifecycle is destroyed,
 * so it must be launched in a coroutine.
 */
package app.registration

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.evsanor.zubeteandroid.R

@Suppress("FunctionName")
class RegistrationInitCollector constructor(
        private val lifecycleOwner: androidx.lifecycle.LifecycleOwner,
        private val flow: kotlinx.coroutines.flow.Flow<RegistrationState>,
        private val fragment: RegistrationFragment
) {
    suspend fun collect() {
        val owner = lifecycleOwner
        val flow = flow
        val registrationFragment = fragment
        // Collection restarts each time the owner reaches RESUMED and is cancelled whenever the
        // owner drops below RESUMED.
        owner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            flow.collect { value ->
                if (value is RegistrationState.Failure) {
                    val error = value.error
                    if (error == null) {
                        val logic = registrationFragment.navigator
                                .createDialogHelper(registrationFragment.requireActivity())
                        logic.resultListener = ServiceCallback((registrationFragment))
                        logic.callback = CallbackAdapter((registrationFragment))
                        val fields = registrationFragment.fieldConfigs
                        // Without field configs no sign-in is started and nothing is shown.
                        if (fields != null) {
                            logic.authorizeForService(
                                    fields[R.id.user_email].value, fields[R.id.user_pwd].value,
                                    registrationFragment.viewModel.authorizationArgs.service,
                                    registrationFragment.viewModel.authorizationArgs.options
                            )
                        }
                    } else {
                        registrationFragment.hideProgressDialog()
                        val message = error.localizedMessage
                        val dialogTitle = registrationFragment.getString(R.string.error_dialog_title)
                        registrationFragment.showAlertDialog(dialogTitle, message, null)
                    }
                }
            }
        }
    }
}
