/*
 * Runs the account-creation dialog. On binding it checks that registration is enabled, styles the
 * title, back and optional skip controls, loads per-field settings from a raw XML resource into
 * fieldConfigs, and copies launch arguments into flags on RegistrationPresenter.
 * RegistrationListener checks the form against fieldConfigs and hands the data to the presenter,
 * whose state is collected in the view lifecycle and ends in handleResult. handleResult uses those
 * flags to pick an exit: deliver a result, open the trial dialog, open the main screen or show the
 * account-created confirmation. finishWithResult delivers the result and can then chain into the
 * email consent screen, whose completion comes back through onComplete.
 */
package app.registration

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import inject.AccountsComponentImpl
import inject.AccountsComponent
import app.di4.AppContainer
import app.ext.applyBackStyle
import app.ext.applyTitleStyle
import app.listeners.FieldValidator
import app.navigation.BaseRouter
import app.registration2.RegistrationFieldData
import app.registration2.RegistrationConfig
import app.catalog4.DateFormats
import app.viewer.BaseDialogBindingFragment
import authorization.EmailConsentFragment
import com.evsanor.pressreader.android.accounts.databinding.CreateAccountBinding
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import com.evsanor.zubeteandroid.R
import kotlinx.coroutines.launch
import org.w3c.dom.Element

/**
 * Dialog fragment for the sign-up form. As EmailConsentFragment.Callback it receives onComplete
 * once the consent screen opened by finishWithResult is done.
 */
class RegistrationFragment :
    BaseDialogBindingFragment<CreateAccountBinding>(),
    EmailConsentFragment.Callback {

    /**
     * Assigned in onAttach. The viewModel delegate reads it on first access, so viewModel must not
     * be touched before attach.
     */
    lateinit var viewModelProvider: ViewModelProvider.Factory

    /**
     * Maps a field's view id to its settings. It is recreated empty on every binding, and
     * RegistrationListener reads and writes it when the form is submitted.
     */
    lateinit var fieldConfigs: SparseArray<RegistrationFieldData>
    var validator = FieldValidator()

    val viewModel by viewModels<RegistrationPresenter> { viewModelProvider }

    val navigator: BaseRouter
        get() = AppContainer.peekInstance().favoritesStore

    override fun onAttach(context: Context) {
        super.onAttach(context)
        viewModelProvider = AccountsComponent.get().viewModelFactoryProvider.get()
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        // Inflates this dialog's views under the Theme_Pressreader style, whatever the host's
        // theme is.
        return inflater.cloneInContext(androidx.appcompat.view.ContextThemeWrapper(requireContext(), R.style.Theme_Pressreader))
    }

    /**
     * When the registration feature is off the screen finishes, but the steps after the if/else
     * (analytics, copying arguments, state collection) still run.
     */
    override fun onBindingCreated(binding: CreateAccountBinding): Unit = with(binding) {
        fieldConfigs = SparseArray()

        if (!viewModel.appConfiguration.registrationFeature.enabled) {
            finish()
        } else {
            viewModel.analyticsService.trackScreen()

            val rootView = binding.rootView
            val title = rootView.findViewById<View>(R.id.dialog_title)
            title.applyTitleStyle()

            // The active flag is only written from the arguments further down, so the argument
            // itself decides the skip button here when it is present.
            if (arguments?.getBoolean("show_skip_button", false) ?: viewModel.active) {
                // The confirm button is reused as the skip button. With LinearLayout params it is
                // stretched to full width and its text aligned to the end; other param types keep
                // their layout.
                val skipButton = rootView.findViewById<TextView>(R.id.dialog_confirm).apply {
                    text = rootView.resources.getText(R.string.onboarding_authorization_skip)
                    layoutParams?.run {
                        if (this is LinearLayout.LayoutParams) {
                            width = ViewGroup.LayoutParams.MATCH_PARENT
                            this@apply.layoutParams = this
                            this@apply.gravity = Gravity.END
                        }
                    }
                }
                skipButton.setOnClickListener {
                    viewModel.setAction(RegistrationEvent.Reset)
                    finish()
                }
            }

            // The close button is hidden, which leaves the back arrow as the way out; the arrow
            // simply finishes.
            rootView.findViewById<ImageButton>(R.id.dialog_close)?.visibility = View.GONE
            rootView.findViewById<ImageView>(R.id.dialog_back)?.let {
                it.setImageResource(R.drawable.ic_arrow_back_white_24dp)
                it.applyBackStyle()
                it.setOnClickListener {
                    finish()
                }
            }

            binding.createAccountView.setListener(RegistrationListener(this@RegistrationFragment))

            // Field configs are keyed by the view id named in each element's "layout_id" attribute
            val configs = fieldConfigs
            // Any failure while parsing or resolving ids is logged and swallowed. fieldConfigs may
            // then be empty or hold only the entries put before the failure.
            try {
                val list = RegistrationConfig.parseXmlItems(R.raw.registration_config_base)
                for (i in 0 until list.length) {
                    val element = list.item(i) as Element
                    // An element whose layout_id names the view id user_email is stored under
                    // R.id.user_email, which RegistrationListener later looks up.
                    configs.put(
                        DateFormats.getResourceId(
                            AppContainer.peekInstance().appContext, "id", element.getAttribute("layout_id")
                        ),
                        RegistrationFieldData(element)
                    )
                }
            } catch (e: Exception) {
                timber.log.Timber.tag(TAG)
                timber.log.Timber.d("no extra registration config")
                timber.log.Timber.e(e)
            }

            // When the user is already signed in on another host, an alert names the
            // preferred_service argument and runs finish as its callback.
            arguments?.takeIf { it.getBoolean("authorized_on_other_host", false) }
                ?.also {
                    showAlertDialog(
                        "", getString(
                            R.string.authorized_at, arguments?.getString("preferred_service")
                        ),
                        Runnable { finish() }
                    )
                }

            binding.createAccountView.findViewById<View>(R.id.user_email)?.run {
                requestFocus()
            }

        }

        viewModel.analyticsService.trackRegistrationView()

        // These flags drive handleResult. show_skip_button becomes active,
        // navigate_to_trial_dialog becomes restored and return_to_payment becomes pending. enabled
        // is true only for requestForResult 20004; 0 or any other code gives false.
        arguments?.also { args ->
            val returnToPayment = args.getBoolean("return_to_payment", false)
            val navigateToTrialDialog = args.getBoolean("navigate_to_trial_dialog", false)
            val showSkipButton = args.getBoolean("show_skip_button", false)
            val requestForResult = args.getInt("requestForResult", 0)
            val presenter = viewModel
            presenter.active = showSkipButton
            presenter.restored = navigateToTrialDialog
            presenter.pending = returnToPayment
            presenter.enabled = requestForResult == 20004
        }

        val stateFlow = viewModel.readOnlyState
        val lifecycleOwner = viewLifecycleOwner
        // Collection runs in the view lifecycle's scope, so it stops when the view is destroyed.
        lifecycleOwner.lifecycleScope.launch {
            // A created account is signed in, then handleResult runs; a refused one shows the error.
            RegistrationInitCollector(lifecycleOwner, stateFlow, this@RegistrationFragment).collect()
        }
    }

    override fun bindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> CreateAccountBinding =
        CreateAccountBinding::inflate

    /**
     * Called back when the email consent screen completes. It reports success again but without
     * asking for consent, so the consent screen is not reopened.
     */
    override fun onComplete() {
        finishWithResult(Activity.RESULT_OK, false)
    }

    /**
     * Only RESULT_OK adds the created service to the result. Only in that case, and with
     * needToAskPermissionConsent, is the email consent screen opened on the router captured before
     * delivery.
     */
    fun finishWithResult(resultCode: Int, needToAskPermissionConsent: Boolean) {
        val success = resultCode == Activity.RESULT_OK

        val result = Intent().apply {
            if (success) {
                putExtra("extra_created_service", viewModel.serviceManager.createdService)
            }
        }
        // The router is read before the result closes this screen, which leaves it.
        val router = routerFragment
        deliverResult(resultCode, result)

        if (needToAskPermissionConsent && success) {
            navigator.openEmailConsent(router, this@RegistrationFragment)
        }
    }

    fun handleResult(success: Boolean, needToAskPermissionConsent: Boolean) {
        // A get_issues_result argument, when present, sends a successful sign-up to the plain
        // result branch instead of the navigation below.
        val response = arguments?.getParcelable<GetIssuesResponse>("get_issues_result")
        hideProgressDialog()
        showKeyboard(false, null)

        val resultCode = if (success) Activity.RESULT_OK else Activity.RESULT_CANCELED
        // The first matching branch wins, so the flags take precedence in the order restored,
        // pending, enabled. For example, with both navigate_to_trial_dialog and return_to_payment
        // set, restored resets the presenter and finishes with the result.
        when {
            viewModel.restored -> {
                viewModel.setAction(RegistrationEvent.Reset)
                finishWithResult(resultCode, needToAskPermissionConsent)
            }

            viewModel.pending -> {
                finishWithResult(resultCode, needToAskPermissionConsent)
            }

            viewModel.enabled -> {
                // Launches with requestForResult 20004 never ask for email consent.
                finishWithResult(resultCode, false)
            }

            // Reached only without a get_issues_result argument and with the skip button off. A
            // failed attempt does nothing more here, since the progress dialog and keyboard are
            // already gone.
            response == null && !viewModel.active -> {
                requireActivity().runOnUiThread(Runnable {
                    if (success) {
                        if (arguments?.getBoolean("return_to_payment", false) == true) {
                            finish()
                            val intent = Intent().apply {
                                putExtra("return_to_payment", true)
                            }
                            deliverResult(Activity.RESULT_OK, intent)
                            return@Runnable
                        }
                        when {
                            arguments?.getBoolean("show_skip_button") == true -> navigator.openTrialDialog(
                                getDialogRouter()
                            )

                            arguments?.getBoolean("navigate_to_trial_dialog") == true -> {
                                openMainScreen()
                                // If the main router is missing, the trial dialog is not opened
                                // and no result is delivered here.
                                navigator.openTrialDialog(mainRouter ?: return@Runnable)
                                deliverResult(Activity.RESULT_OK, null)
                            }

                            arguments?.getBoolean("skip_registration_confirmation") == true -> openMainScreen()

                            // Otherwise the new account is confirmed first ("Account created"), whose OK opens the main screen.
                            else -> AccountCreatedRunnable(this@RegistrationFragment, true).run()
                        }
                    }
                })

            }

            else -> {
                finishWithResult(resultCode, needToAskPermissionConsent)
            }
        }
    }

    fun openMainScreen() {
        // The main router is captured first. finishWithResult closes this screen and asks for
        // email consent, and the router is still used afterwards to open home.
        val router = mainRouter

        finishWithResult(Activity.RESULT_OK, true)

        router?.run {
            // Only the Newsfeed landing tab changes the outcome. With it and the
            // landing_tab_experiment_state experiment, an empty Intent is opened; any other tab,
            // or no experiment, opens home.
            val integrationPayload = when (viewModel.userSettings.landingTab) {
                "LocalStore" -> DeepLinkItem.PublicationsCatalog()
                "MyPublications" -> DeepLinkItem.MyPublications()
                "MyLibrary" -> DeepLinkItem.MyLibrary()
                "Newsfeed" -> DeepLinkItem.Newsfeed()
                else -> null
            }

            if (viewModel.userSettings.experiments.contains("landing_tab_experiment_state") && integrationPayload is DeepLinkItem.Newsfeed) {
                navigator.openFromIntent(this, Intent())
            } else {
                navigator.openHome(this)
            }
        }
    }

    companion object {
        private const val TAG = "RegistrationActivity"
    }
}
