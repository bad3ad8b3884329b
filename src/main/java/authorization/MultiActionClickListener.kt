/*
 * Handles two clicks that need both a fragment and a second object, chosen by kind. Kind 0 on the
 * authorization screen either opens the configured recovery URL externally or moves the layout's
 * flipper to an email entry step, copying the email already typed. Any other kind posts a
 * URL-click event built from the About screen's configuration state. Both branches cast fragment
 * and target unconditionally, so they must match kind.
 */
package authorization

import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.Fragment
import databinding.AuthorizationLayoutBinding
import app.di4.AppContainer
import app.utils.isNotNullOrBlank
import app.about.AboutEvent
import app.about.AboutFragment
import app.about.AboutState
import com.evsanor.zubeteandroid.R

class MultiActionClickListener(
    private val fragment: Fragment,
    private val target: Any,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(kind) {
            0 -> {
                fragment as AuthorizationFragment
                target as AuthorizationLayoutBinding
                with(AuthorizationFragment) {
                    // The value is read from authSettings.recoveryUrl.
                    val email = fragment.viewModel.appConfig.authSettings.recoveryUrl
                    // open the value in the web viewer when it passes the check, otherwise flip to the email step
                    if (email.isNotNullOrBlank()) {
                        val router = AppContainer.peekInstance().navigationController
                        router.launchExternalWebViewer(fragment.requireContext(), email)
                    } else {
                        val inputLayout = target.emailField.inputLayout
                        val edit = inputLayout.editText
                        // Prefills the step with whatever was typed in the login form's email
                        // field; the DONE action hands submission to LoginEditorActionListener.
                        edit?.setText(fragment.authorizationForm.emailField.editText?.text)
                        edit?.imeOptions = EditorInfo.IME_ACTION_DONE
                        edit?.setOnEditorActionListener(
                            LoginEditorActionListener(
                                inputLayout,
                                fragment
                            )
                        )
                        // The slide-left animations are set before showNext so the step change
                        // uses them.
                        target.flipper.apply {
                            setInAnimation(fragment.requireContext(), R.anim.slide_left_in)
                            setOutAnimation(fragment.requireContext(), R.anim.slide_left_out)
                            showNext()
                        }
                    }
                }
            }
            else -> {
                fragment as AboutFragment
                target as AboutState.ConfigurationState
                with(AboutFragment) {
                    // The URL comes from the configuration state passed in as target, not from the
                    // fragment.
                    fragment.aboutViewModel.post(AboutEvent.OnUrlItemClicked(target.appConfiguration.settings.url))
                }
            }
        }
    }
}
