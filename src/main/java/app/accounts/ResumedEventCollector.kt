/*
 * Collects AuthEvent effects only while the lifecycle owner is at least RESUMED, and
 * repeatOnLifecycle restarts collection each time it resumes and cancels it when it drops below.
 * Each effect is turned into navigation through the app router, or passed to the fragment's
 * grandparent host.
 */
package app.accounts

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import androidx.lifecycle.LifecycleOwner
import app.di4.AppContainer
import androidx.core.os.bundleOf

internal class ResumedEventCollector(
    val lifecycleOwner: LifecycleOwner,
    val flow: Flow<AuthEvent>,
    val fragment: AccountsFragment
) {

    suspend fun collect() = lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        flow.collect { effect ->
            when (effect) {
                is AuthEvent.AuthRequired -> {
                    // The effect's flag is passed under the email-login key, and the destination
                    // is opened on the fragment's dialogRouter.
                    AppContainer.peekInstance().router.openAuthorization(
                        fragment.dialogRouter,
                        bundleOf(
                            "is_skipping_to_email_login" to effect.iaUserRegistered,
                            "toLocalStore" to true
                        ),
                        -1
                    )
                }
                AuthEvent.AuthDismissed -> {
                    AppContainer.peekInstance().router.openPremiumLanding(
                        fragment.dialogRouter,
                        bundleOf("is_long" to true)
                    )
                }
                is AuthEvent.ServiceSelected -> {
                    // If the grandparent is not an AccountsHost, both casts give null and nothing
                    // happens.
                    val selectedService =
                        (fragment.parentFragment?.parentFragment as? AccountsFragment.AccountsHost)?.getSelectedService()
                    // This skips only the current effect when the host already holds this service,
                    // so onServiceSelected is not called again for the same selection.
                    if (selectedService == effect.service) return@collect
                    (fragment.parentFragment?.parentFragment as? AccountsFragment.AccountsHost)?.onServiceSelected(
                        effect.service
                    )
                }
            }
        }
    }
}
