/*
 * Applies ServiceEvent values from a flow to the authorization fragment's screen while the
 * lifecycle owner is resumed. collect suspends and hands each event to updateUi, which branches on
 * the event type. A provider change starts authorization or shows an error, and NoChange closes
 * the screen. A social option list rebuilds the sign-in buttons and captions, and a sign-in
 * request passes credentials to AuthorizationStarter. All work goes through the fragment's
 * binding, view model and helpers, so the fragment needs its view and context when an event
 * arrives.
 */
package authorization

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.evsanor.zubeteandroid.R
import databinding.AuthorizationSocialRoundButtonBinding
import device.DeviceUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import sorting.SocialProviderComparator
import app.ext.hide
import views.visibility

internal class AuthorizationStateCollector2(
        private val lifecycleOwner: LifecycleOwner,
        private val viewModelFlow: Flow<ServiceEvent>,
        private val fragment: AuthorizationFragment
) {

    /**
     * Must run in a coroutine and only returns once lifecycleOwner is destroyed; collection starts
     * each time the owner reaches RESUMED and is cancelled when it drops below.
     */
    suspend fun collect() {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            viewModelFlow.collectLatest { updateUi(it) }
        }
    }

    /**
     * A null event or any ServiceEvent subtype not listed falls through to the empty else branch
     * and changes nothing.
     */
    private fun updateUi(serviceList: ServiceEvent?) {
        when (serviceList) {
            is ServiceEvent.ServiceChanged -> {
                fragment.hideProgressDialog()
                // A non-null provider continues authorization with it; a null provider leads only
                // to the authorization error dialog.
                serviceList.provider?.let {
                    fragment.handleAuthorizationRequired(it)
                } ?: run {
                    val activity = fragment.activity
                    // The dialog is shown only when an activity is attached and not finishing, so
                    // no dialog is opened without a live window.
                    if (activity != null && !activity.isFinishing) {
                        fragment.userNotification.showAlert(
                                activity,
                                activity.getString(R.string.error_dialog_title),
                                activity.getString(R.string.error_user_authorization)
                        ).show()
                    }
                }
            }
            ServiceEvent.NoChange -> {
                Toast.makeText(fragment.activity, "SDK does not permit to add account", Toast.LENGTH_LONG).show()
                fragment.finish()
            }
            is ServiceEvent.SocialOptionProvided -> {
                val binding = fragment.binding
                // Cleared first so that a repeated SocialOptionProvided event rebuilds the buttons
                // instead of appending duplicates.
                binding.content.socialButtons.removeAllViews()
                val socialOptions = serviceList.options.values
                // With no options, the first page is removed and no buttons are added, but the
                // title, caption and error updates below still run.
                if (socialOptions.isEmpty()) {
                    fragment.removeFirstPage()
                } else {
                    with(binding.content.socialButtons) {
                        val socialProviders = socialOptions.toList()
                                .sortedWith(SocialProviderComparator(fragment.requireContext()))

                        // Up to three providers each get a full button, in comparator order. Above
                        // three, the first two get full buttons, a text view follows, and the
                        // third onward share one row of round buttons; with five providers that is
                        // full buttons for indices 0 and 1, the text view, then a row holding
                        // indices 2, 3 and 4.
                        if (socialProviders.size <= 3) {
                            for (provider in socialProviders) {
                                fragment.addSocialButton(provider, fragment.requireContext(), this)
                            }
                        } else {
                            // The row is added only after the loop, so it sits below the text
                            // view; clipping is off so children drawn past their bounds stay
                            // visible.
                            val threeColumn = LinearLayout(fragment.requireContext()).apply {
                                clipChildren = false
                                clipToPadding = false
                                orientation = LinearLayout.HORIZONTAL
                                gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                                layoutParams = LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT
                                )
                            }

                            // Round button diameter is 64 dp in pixels, e.g. 128 at density 2.0; a
                            // result of 0 keeps the inflated size.
                            val circleButtonSizePx = (64 * DeviceUtils.density).toInt()
                            socialProviders.forEachIndexed { index, provider ->
                                when {
                                    // index + 1 counts from one, so indices 0 and 1 get full
                                    // buttons and index 2 adds the text view once.
                                    index + 1 < 3 -> {
                                        fragment.addSocialButton(provider,
                                                fragment.requireContext(),
                                                this)
                                    }
                                    index + 1 == 3 -> {
                                        LayoutInflater.from(context)
                                                .inflate(R.layout.authorization_text, this, false)
                                                .also(::addView)
                                    }
                                }

                                // From the third provider on, the buttons go into one shared row.
                                if (index + 1 >= 3) {
                                    val buttonBinding = AuthorizationSocialRoundButtonBinding.inflate(
                                            fragment.layoutInflater,
                                            threeColumn,
                                            false
                                    )
                                    with(buttonBinding) {
                                        authorizationSocialRoundButtonText.text = provider.getSubtitle()
                                        // Zero width with weight 1 splits the row evenly, so three
                                        // round buttons each take a third.
                                        root.layoutParams = LinearLayout.LayoutParams(
                                                0,
                                                LinearLayout.LayoutParams.WRAP_CONTENT
                                        ).apply {
                                            weight = 1f
                                        }
                                        with(authorizationSocialRoundButtonOvalButton) {
                                            if (circleButtonSizePx > 0) {
                                                layoutParams = LinearLayout.LayoutParams(
                                                        circleButtonSizePx,
                                                        circleButtonSizePx
                                                ).apply { gravity = Gravity.CENTER }
                                            }
                                            contentDescription = provider.getDescription(fragment.requireContext())
                                            setImageResource(provider.getOrder())
                                            setColor(ContextCompat.getColor(fragment.requireContext(), provider.getMaxVersion()))
                                            setBorderColor(ContextCompat.getColor(fragment.requireContext(), provider.getMaxVersion()))
                                            // Type 0 makes a click start authorization for this
                                            // provider, the same call a ServiceChanged event with
                                            // a provider makes.
                                            setOnClickListener(ClickHandler(fragment, provider, 0))
                                        }
                                        threeColumn.addView(root)
                                    }
                                }
                            }
                            addView(threeColumn)
                        }
                    }
                }
                binding.apply {
                    with(content.signInTitle) {
                        text = resources.getString(R.string.sign_in)
                        gravity = Gravity.NO_GRAVITY
                        visibility()
                    }
                    with(content.caption) {
                        var captionText: String = fragment.resources.getString(R.string.sign_in_caption)
                        // The humanised caption replaces the default only when eScenario is set
                        // and the landing page scenario equals 1.
                        if (fragment.viewModel.eScenario &&
                                fragment.viewModel.iapCountryProvider.iapDetailsInfo.landingPageScenario == 1) {
                            captionText = fragment.resources.getString(R.string.onboarding_authorization_sign_in_or_create_humanised)
                        }
                        visibility = if (captionText.isEmpty()) View.GONE else View.VISIBLE
                        text = captionText
                        visibility()
                    }
                    with(fragment.authorizationForm.error) {
                        // The form's error line takes space only when it already holds text.
                        visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
                    }
                    content.onboardingAuthorizationProgress.hide()
                    // Posted so updateImeOptions runs after this pass, once the rebuilt buttons
                    // are in the view tree.
                    root.post { fragment.updateImeOptions() }
                }
            }
            is ServiceEvent.SignInRequested -> {
                AuthorizationStarter(fragment, serviceList.userName, serviceList.password, serviceList.clientName).onComplete()
            }
            else -> {
            }
        }
    }

}
