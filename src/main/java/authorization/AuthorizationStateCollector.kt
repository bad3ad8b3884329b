/*
 * Renders authorization states onto a fragment while its owner is resumed. repeatOnLifecycle
 * starts collecting the flow on each resume and cancels collection when the owner falls below
 * RESUMED. Each state hides or shows the progress dialog and recovery loading, opens an error or
 * success dialog, or hands a social provider to the fragment. RecoveryStateIdle is received but
 * ignored.
 */
package authorization

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.evsanor.zubeteandroid.R

class AuthorizationStateCollector(
    private val owner: androidx.lifecycle.LifecycleOwner,
    private val flow: kotlinx.coroutines.flow.Flow<AuthorizationState>,
    private val fragment: AuthorizationFragment
) {
    /**
     * Suspends until the owner is destroyed, as repeatOnLifecycle returns only then, so launch it
     * from a coroutine tied to the owner.
     */
    suspend fun collect() {
        owner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            flow.collect { state ->
                if (state is AuthorizationState.SocialProviderState) {
                    state.provider.also {
                        // The progress dialog is hidden even for a null provider; only a non-null
                        // provider reaches handleAuthorizationRequired.
                        fragment.hideProgressDialog()
                        if (it != null) {
                            fragment.handleAuthorizationRequired(it)
                        }
                    }
                } else if (state == AuthorizationState.RecoveryStateIdle) {
                    // do nothing
                } else if (state is AuthorizationState.RecoveryStateError) {
                    state.error.also { error ->
                        fragment.hideProgressDialog()
                        fragment.setRecoveryLoading(false)
                        AlertDialog.Builder(fragment.requireActivity()).also {
                            with(it) {
                                setTitle(R.string.error_dialog_title)
                                setMessage(error.message)
                                // A null listener leaves the OK button to just dismiss the dialog.
                                setPositiveButton(fragment.getString(R.string.btn_ok), null)
                            }
                            it.show()
                        }
                    }
                } else if (state is AuthorizationState.RecoveryStateSuccess) {
                    state.userName.also { userName ->
                        fragment.hideProgressDialog()
                        fragment.setRecoveryLoading(false)
                        AlertDialog
                            .Builder(
                                fragment.requireActivity(),
                                R.style.Theme_Pressreader_Info_Dialog_Alert
                            ).also {
                                with(it) {
                                    setTitle(R.string.password_recovery)
                                    // The success text is formatted with the user name, then
                                    // parsed as HTML with flags 0, the legacy mode.
                                    setMessage(androidx.core.text.HtmlCompat.fromHtml(
                                        fragment.getString(
                                            R.string.password_recovery_success,
                                            userName
                                        ), 0
                                    ))
                                    // Here OK runs BackNavigationClickListener for the fragment
                                    // rather than only dismissing.
                                    setPositiveButton(
                                        fragment.requireActivity()
                                            .getString(R.string.btn_ok), BackNavigationClickListener(fragment)
                                    )
                                }
                                it.show()
                            }
                        // Prefills the user name field with the recovered name, but only while the
                        // form is shown.
                        if (!fragment.viewModel.isFormHidden) fragment.authorizationForm.userNameInput.setText(userName)
                    }
                } else if (state == AuthorizationState.RecoveryStateLoading) {
                    // Shows the progress dialog without a message and marks recovery as loading;
                    // the error and success branches undo both.
                    fragment.showProgressDialog(null)
                    fragment.setRecoveryLoading(true)
                }
            }
        }
    }
}
