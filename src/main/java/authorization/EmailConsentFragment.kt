/*
 * Builds an onboarding screen where the user opts in to two kinds of email, news and promotions,
 * each on its own switch, followed by a continue button. The layout is built in code through
 * OnboardingLayoutBuilder, and the switch listeners are separate objects that hold this fragment.
 * Injection happens in onAttach, so the injected fields are set before viewModel is first read.
 * While the view is resumed, each value from the view model's option flow sets one switch back to
 * a given state and shows a network error toast.
 */
package authorization

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import authorization.EmailConsentViewModel.EmailOption
import app.viewer.BaseFragment
import com.evsanor.zubeteandroid.R
import config.AppConfiguration
import device.DeviceUtils
import app.di4.AppContainer
import injection.AuthorizationComponent
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.ui.OnboardingLayoutBuilder

class EmailConsentFragment : BaseFragment() {

    interface Callback {
        fun onComplete()
    }

    /**
     * The factory for the viewModels delegate below; reading viewModel before onAttach injects it
     * throws an uninitialized property error.
     */
    @Inject
    lateinit var viewModelProvider: ViewModelProvider.Factory
    @Inject
    lateinit var appConfiguration: AppConfiguration

    /**
     * Kept after onCreateView so the option flow collector can reset the switches; null until the
     * view is built.
     */
    var newsSwitch: CompoundButton? = null
    var promoSwitch: CompoundButton? = null

    val viewModel by viewModels<EmailConsentViewModel> { viewModelProvider }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        AuthorizationComponent.Holder.get().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        with(context) {
            val view = with(OnboardingLayoutBuilder(this)) {
                val title = resources.getString(R.string.news_digest)
                val description = resources.getString(R.string.news_digest_description)
                val promo = resources.getString(R.string.offers_and_promotions)
                val screenshotOfferDescription = resources.getString(R.string.offers_and_promotions_description)
                // The promotions description is a format string that is filled with the app name.
                val offersDescription = String.format(screenshotOfferDescription, resources.getString(R.string.app_name))
                // Modern themes use the on-secondary color and the others use on-primary; the same
                // color tints the image, the title, the text and both switches.
                val textColor = if (appConfiguration.theme.isModern) {
                    ContextCompat.getColor(context, R.color.colorOnSecondary)
                } else {
                    ContextCompat.getColor(context, R.color.colorOnPrimary)
                }

                addImage(drawable = R.drawable.email_optin,
                        topPadding = 20.DP,
                        tintColor = textColor)
                addTitle(R.string.stay_up_to_date, 0, 10.DP,
                        color = textColor)
                addText(R.string.get_latest_news_updates_and_new_issue_alerts, 0, 30.DP, textColor,
                        leftPadding = 35.DP,
                        rightPadding = 35.DP)
                addSwitch(title = title,
                        subtitle = description,
                        topPadding = 12.DP,
                        checkedChangeListener = newsCheckListener,
                        id = R.id.email_consent_news_switch,
                        color = textColor)
                addSwitch(title = promo,
                        subtitle = offersDescription,
                        topPadding = 30.DP,
                        checkedChangeListener = promoCheckListener,
                        id = R.id.email_consent_offers_and_promo_switch,
                        color = textColor)
                // The click goes to a FragmentClickListener built with this fragment and id 0.
                addButton(R.string.onboarding_continue, 0, 2.DP,
                        FragmentClickListener(this@EmailConsentFragment, 0),
                        id = R.id.btn_yes)
                root
            }
            // The ids passed to addSwitch above are how the switches are found again here.
            newsSwitch = view.findViewById(R.id.email_consent_news_switch)
            promoSwitch = view.findViewById(R.id.email_consent_offers_and_promo_switch)

            return view.apply {
                gravity = Gravity.CENTER_VERTICAL
                background = ContextCompat.getDrawable(context, R.drawable.banner_bg)
                layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val optionsFlow = viewModel.optionFlow
        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            // repeatOnLifecycle stops collecting when the view leaves the resumed state and starts
            // again on resume, and collectLatest cancels the handling of a value when a newer one
            // arrives.
            owner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // Each value is a pair of an option and a checked state; for example, (PROMO,
                // false) turns the promotions switch off.
                optionsFlow.collectLatest {
                    // Restore the switch state without triggering its listener, then report the failure
                    when (it.first) {
                        EmailOption.NEWS -> newsSwitch?.apply {
                            setOnCheckedChangeListener(null)
                            isChecked = it.second
                            setOnCheckedChangeListener(newsCheckListener)
                        }
                        EmailOption.PROMO -> promoSwitch?.apply {
                            setOnCheckedChangeListener(null)
                            isChecked = it.second
                            setOnCheckedChangeListener(promoCheckListener)
                        }
                        else -> {
                        }
                    }
                    // The toast shows for every value, including an option that is neither NEWS
                    // nor PROMO.
                    Toast.makeText(activity,
                            AppContainer.peekInstance().context.getString(R.string.error_network_error),
                            Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    companion object {
    }

    /**
     * These run as the object is constructed, so the listeners exist before onCreateView passes
     * them to addSwitch.
     */
    val promoCheckListener = PromoToggleListener(this)
    val newsCheckListener = NewsToggleListener(this)
}

/**
 * Converts a dp count to pixels using DeviceUtils.density and truncates the result; for example,
 * 20.DP at density 2.5 gives 50.
 */
private val Int.DP: Int
    get() = (this * DeviceUtils.density).toInt()
