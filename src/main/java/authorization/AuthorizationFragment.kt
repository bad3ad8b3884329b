/*
 * Shows a sign-in screen whose pages sit in a ViewFlipper: an optional first onboarding or social
 * page, the credentials form, and a recovery page. onAttach must run first, because it fills the
 * factory and notification helper that the lazy view model and the alerts depend on.
 * onBindingCreated then binds the form, copies launch arguments into the view model, starts
 * collectors for its state and effect flows, and sets which pages and toolbar controls are
 * visible. Credentials go through validateFields, a connectivity check and a SignIn dispatch,
 * while provider buttons go through handleAuthorizationRequired. Every closing path ends in
 * finishWithResult, which routes the result to a target fragment, the activity or the navigator
 * and then dismisses or pops the screen.
 */
package authorization

import app.auth.AccountAction
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.text.Spannable
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.di4.AppContainer
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.evsanor.pressreader.android.core.NotificationHelper
import com.evsanor.zubeteandroid.R
import connection.ConnectionChecker
import databinding.AuthorizationFormBinding
import databinding.AuthorizationLayoutBinding
import device.DeviceInfo
import injection.AuthorizationComponent
import injection.AuthorizationComponentImpl
import app.auth2.AuthorizationPresenter
import app.onboarding3.EmailOnboardingItem
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import app.ext.hide
import app.ext.show
import android.text.method.LinkMovementMethod
import navigation.ActivityWithResultDelegate
import app.navigation.Navigator
import navigation.ServiceAction
import app.dispatch.DispatchCallback
import app.util.hideKeyboard
import ui.inputText
import app.utils.isNotNullOrBlank
import app.viewer.BaseDialogBindingFragment
import kotlin.math.floor
import kotlin.math.max

/**
 * Also serves as EmailConsentFragment.Callback, whose onComplete closes the screen with RESULT_OK
 * as a successful sign-in does.
 */
class AuthorizationFragment : BaseDialogBindingFragment<AuthorizationLayoutBinding>(),
    EmailConsentFragment.Callback {

    /**
     * Assigned in onAttach and read by viewModelLazy on first access, so viewModel must not be
     * touched before onAttach has run.
     */
    lateinit var viewModelProvider: ViewModelProvider.Factory
    /**
     * Assigned in onAttach; onLinkClicked uses it to show error alerts.
     */
    lateinit var userNotification: NotificationHelper
    lateinit var currentDialogHelper: AuthorizationPresenter

    /**
     * The factory lambda is evaluated only on first access, which is what lets it read the
     * lateinit factory set in onAttach.
     */
    private val viewModelLazy =
        viewModels<AuthorizationViewModel> { viewModelProvider }
    val viewModel get() = viewModelLazy.value

    /**
     * Bound over the same root view in onBindingCreated; every method that touches form fields
     * assumes that binding has already happened.
     */
    lateinit var authorizationForm: AuthorizationFormBinding
    /**
     * Set only by removeFirstPage. It stops finishOnboarding from dropping a page a second time
     * and gates the toolbar skip action in setupOnboardingButtons.
     */
    var skippedFirstPage = false
    /**
     * Bundle key under which onSaveInstanceState stores the id of the page the flipper currently
     * shows.
     */
    private val restoreViewStateKey = "Restore_View_State_Key"
    /**
     * Request code passed to openSignUp. onActivityResult treats a RESULT_OK under this code as a
     * finished sign-in.
     */
    private val dialogRequestCode = 2099

    /**
     * Pulls both dependencies from the authorization component before anything can reach
     * viewModel.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (AuthorizationComponent.get() as AuthorizationComponentImpl).let {
            viewModelProvider = it.viewModelFactoryProvider.get()
            userNotification = it.userNotificationProvider.get()
        }
    }

    override fun bindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> AuthorizationLayoutBinding =
        AuthorizationLayoutBinding::inflate

    /**
     * Runs once per view. The form binding and the argument copy come first because nearly every
     * later step reads authorizationForm or the view model flags set here.
     */
    override fun onBindingCreated(binding: AuthorizationLayoutBinding): Unit = with(binding) {
        rootView.hideKeyboard()
        viewModel.tracker.trackScreen()
        authorizationForm = AuthorizationFormBinding.bind(binding.rootView)
        // With no arguments, every view model flag keeps whatever value it already had.
        arguments?.let { bundle ->
            val isUserSigningUp = bundle.getBoolean("is_user_signing_up", false)
            val showSkipButton = bundle.getBoolean("show_skip_button", false)
            val serverUrl = bundle.getString("SERVER_URL")
            val hasServerUrl = serverUrl.isNotNullOrBlank()
            // The email form is shown directly when a server URL is given, when the skip flag is
            // set, or when a username key exists at all, even if its value is null.
            val showEmailLogin =
                hasServerUrl || bundle.getBoolean("is_skipping_to_email_login", false) || bundle.containsKey(
                    "username"
                )
            val isRecoveryPassword = bundle.getBoolean("recovery_password", false)
            val showOnboardingText = bundle.getBoolean("show_onboarding_text", false)
            val providerId = bundle.getString("provider")
            val navigateToTrialDialog = bundle.getBoolean("navigate_to_trial_dialog", false)
            val returnToPayment = bundle.getBoolean("return_to_payment", false)
            val userName = bundle.getString("username")
            val password = bundle.getString("password")
            val toLocalStore = bundle.getBoolean("toLocalStore", false)
            val openBookmarks = bundle.getBoolean("open_bookmarks", false)

            viewModel.isSigningUp = isUserSigningUp
            viewModel.showSkipButton = showSkipButton
            viewModel.serverUrl = serverUrl
            viewModel.hasServerUrl = hasServerUrl
            viewModel.showEmailLogin = showEmailLogin
            viewModel.isRecoveryPassword = isRecoveryPassword
            viewModel.showOnboardingText = showOnboardingText
            viewModel.providerId = providerId
            viewModel.navigateToTrialDialog = navigateToTrialDialog
            viewModel.returnToPayment = returnToPayment
            viewModel.userName = userName
            viewModel.password = password
            viewModel.toLocalStore = toLocalStore
            viewModel.openBookmarks = openBookmarks

            // With service checking turned off in config, a NoChange effect is emitted at once.
            if (!viewModel.appConfig.serviceCheck.enabled) {
                viewModel.setEffect(ServiceEvent.NoChange)
            }
        }

        // Both collectors run in the view lifecycle scope, so they are cancelled when the view is
        // destroyed and restarted with the next view.
        viewLifecycleOwner.lifecycleScope.launch {
            AuthorizationStateCollector(viewLifecycleOwner, viewModel.readOnlyState, this@AuthorizationFragment).collect()
        }

        viewLifecycleOwner.lifecycleScope.launch {
            AuthorizationStateCollector2(viewLifecycleOwner, viewModel.effectFlow, this@AuthorizationFragment).collect()
        }

        // Pressing Done on the password field runs the same validation as the sign-in button.
        // Returning false for any other action leaves it to the default handling.
        authorizationForm.authorizationPassword.editText?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                validateFields()
                true
            } else {
                false
            }
        }

        binding.dialogToolbar.dialogTitle.hide()
        // The onboarding layout is used only when login is possible, the email shortcut is off and
        // app onboarding is disabled. In that case the first page stays and IME options wait for
        // the flipper's first layout.
        if (viewModel.canLogin() && !viewModel.showEmailLogin && !viewModel.appConfig.onboarding.enabled) {
            setupOnboardingButtons()
            binding.viewFlipper.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removing the listener inside its own callback makes the IME update run
                    // exactly once.
                    binding.viewFlipper.removeOnLayoutChangeListener(this)
                    updateImeOptions()
                }
            })
        } else {
            // In the non-onboarding layout the close button cancels, the back button is hidden and
            // the first page is dropped straight away.
            binding.dialogToolbar.dialogClose.show()
            binding.dialogToolbar.dialogClose.run {
                setImageResource(R.drawable.ic_close)
                setOnClickListener {
                    finishWithResult(Activity.RESULT_CANCELED, false)
                }
            }

            binding.dialogToolbar.dialogBack.hide()
            finishOnboarding()
            updateImeOptions()
        }

        // On tablets the top image and spacer are removed from layout. They are nullable because
        // not every layout variant has them.
        if (DeviceInfo.isTablet()) {
            binding.topImage?.visibility = View.GONE
            binding.topSpacer?.visibility = View.GONE
        }

        // Sign-up is never offered with a server URL. Otherwise it is hidden for a private
        // service, or when the active service is a registered user whose trial eligibility is not
        // true. For example, a registered user with trial null hides it, while trial true shows it
        // unless the service is private.
        val signUpAvailable = if (!viewModel.hasServerUrl) {
            val service = viewModel.serviceManager.getActiveService()
            !(service != null && service.isRegisteredUser && service.eligibilityState?.trial != true) &&
                    !viewModel.appConfig.serviceSettings.isPrivateService
        } else {
            false
        }
        if (signUpAvailable) {
            authorizationForm.authorizationBtnSignup.run {
                show()
                setOnClickListener {
                    // Passing dialogRequestCode routes the sign-up result back to
                    // onActivityResult.
                    AppContainer.instance.favoritesStore.openSignUp(dialogRouter, null, dialogRequestCode)
                }
            }
        } else {
            authorizationForm.authorizationBtnSignup.hide()
        }

        val isTablet = DeviceInfo.isTablet()
        val logoId = binding.rootView.findViewById<View>(R.id.logo1)
        val background = binding.rootView.findViewById<View>(R.id.gradient_background)
        // Runs only when both views exist in this layout and the gradient is visible.
        if (background != null && logoId != null && background.visibility == View.VISIBLE) {
            // Keeps the logo inside the visible part of the gradient header
            val action = {
                if (isTablet) {
                    // Tablet case: the logo is centered in the gradient. For a background from 0
                    // to 401 the center is floor(200.5)+0=200, and a logo 81 high gives half 40,
                    // so translationY is at least 160.
                    val viewCenter =
                        floor((background.bottom - background.top).toFloat() / 2f).toInt() +
                                background.top
                    val logoId1Height = floor(logoId.height.toFloat() / 2f).toInt()
                    // Taking the max with the current translation means the logo can only be
                    // pushed down, never pulled back up.
                    logoId.translationY = max(
                        (viewCenter - logoId1Height).toFloat(),
                        logoId.translationY
                    )
                } else {
                    // Phone case: the offset is a third of the gradient height minus the logo
                    // height. A 600 high gradient and a 120 high logo give 200-120=80, and a
                    // negative result clamps to 0.
                    val logoOffset = floor(
                        (background.bottom - background.top).toFloat() / 3f
                    ).toInt() - logoId.height
                    logoId.translationY = max(
                        max(0f, logoOffset.toFloat()),
                        logoId.translationY
                    )
                }
            }
            // The pre-draw pass is the first point where the views have measured bounds. The
            // listener removes itself and returns true, so that frame still draws.
            binding.rootView.viewTreeObserver.addOnPreDrawListener(object :
                ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    action.invoke()
                    binding.rootView.viewTreeObserver.removeOnPreDrawListener(this)
                    return true
                }
            })
            // This listener is never removed, so the position is re-applied on every scroll.
            binding.rootView.viewTreeObserver.addOnScrollChangedListener(ViewTreeObserver.OnScrollChangedListener {
                action.invoke()
            })
        }

        // Nullable lookup because some layouts have no agreement text.
        val agreeTextView = binding.rootView.findViewById<TextView>(R.id.user_agree_text)

        agreeTextView?.run {
            // Without LinkMovementMethod the URLSpans in the text would not react to taps.
            movementMethod = LinkMovementMethod.getInstance()
            val text = HtmlCompat.fromHtml(
                getString(R.string.onboarding_authorization_agree_text),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
            // The cast relies on HtmlCompat.fromHtml returning a Spannable result.
            val spannableStringBuilder = text as Spannable
            // Each link span gets a new span pointing at the same target
            for (urlSpan in spannableStringBuilder.getSpans(
                0,
                spannableStringBuilder.length,
                URLSpan::class.java
            )) {
                // The new span covers the same range as the old one and keeps the link's
                // original target.
                spannableStringBuilder.setSpan(
                    URLSpan(urlSpan.url),
                    spannableStringBuilder.getSpanStart(urlSpan),
                    spannableStringBuilder.getSpanEnd(urlSpan),
                    0
                )
            }
            setText(spannableStringBuilder)
        }

        // When auth is enabled and the email shortcut is off, either a NoAction is dispatched if
        // login is possible, or the screen skips straight to the form.
        if (!viewModel.showEmailLogin && viewModel.isAuthEnabled()) {
            if (viewModel.canLogin()) {
                viewModel.dispatch(AuthorizationAction.NoAction)
            } else {
                finishOnboarding()
            }
        }

        // When a provider id arrives in the arguments, a progress dialog is shown and a Cancelled
        // action is dispatched.
        if (viewModel.providerId.isNotNullOrBlank()) {
            showProgressDialog(null)
            viewModel.dispatch(AuthorizationAction.Cancelled)
        }

        // Selecting the prefilled client name lets the first keystroke replace it.
        authorizationForm.authorizationClientName.editText?.let { editText ->
            editText.setText(viewModel.userSettings.clientName)
            editText.selectAll()
        }

        // Credentials passed in the arguments are prefilled. A null value leaves the field
        // untouched.
        viewModel.userName?.let { authorizationForm.authorizationUserName.editText?.setText(it) }
        viewModel.password?.let { authorizationForm.authorizationPassword.editText?.setText(it) }

        authorizationForm.authorizationBtnAuthorize.setOnClickListener { validateFields() }

        // The footer button closes with RESULT_CANCELED, as the toolbar close button does.
        binding.authorizationFooter.footerButton.setOnClickListener {
            finishWithResult(Activity.RESULT_CANCELED, false)
        }

        val layoutBinding = binding
        authorizationForm.apply {
            // The recovery link advances the flipper to the page after the form.
            authorizationBtnRecovery.setOnClickListener { layoutBinding.viewFlipper.showNext() }
            // OR-ing in the integer resource adds paint flags without clearing the ones already
            // set.
            authorizationBtnRecovery.paintFlags = authorizationBtnRecovery.paintFlags or
                    authorizationBtnRecovery.resources.getInteger(R.integer.authorization_recovery_paing_flag)
            // Server URL mode: the username becomes a plain text login id, the password field
            // loses its compound drawables and recovery is hidden.
            if (viewModel.hasServerUrl) {
                authorizationUserNameEdit.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_NORMAL
                authorizationUserName.hint = this@AuthorizationFragment.getString(R.string.login_id)
                authorizationPasswordEdit.setCompoundDrawables(null, null, null, null)
                authorizationBtnRecovery.hide()
            }
        }

        // A private service without a configured recovery URL has nowhere to send recovery, so the
        // link is hidden.
        if (viewModel.appConfig.serviceSettings.isPrivateService && viewModel.appConfig.authSettings.recoveryUrl.isEmpty()) {
            authorizationForm.authorizationBtnRecovery.hide()
        }

        // Recovery mode drops the first page.
        if (viewModel.isRecoveryPassword) {
            removeFirstPage()
        }

        authorizationForm.authorizationUserNameEdit.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) (v as EditText).selectAll()
        }

        // The recovery send button is looked up from the root view and handed a listener built
        // from this fragment and 0.
        binding.rootView.findViewById<View>(R.id.recovery_btn_recovery).setOnClickListener(ClickActionListener(this@AuthorizationFragment, 0))
    }

    /**
     * Removes flipper page 0, records that, and rebuilds the toolbar so the skip action can now
     * appear.
     */
    fun removeFirstPage() {
        skippedFirstPage = true
        binding.viewFlipper.removeViewAt(0)
        setupOnboardingButtons()
    }

    /**
     * The trim predicate strips spaces and control characters. With username "ann" and password "
     * ", focus goes to the password with Done; in every other case it goes to the username with
     * Next.
     */
    fun updateImeOptions() {
        authorizationForm.let {
            if (it.authorizationUserName.editText?.text.toString().trim { char -> char <= ' ' }.isNotEmpty()
                && it.authorizationPassword.editText?.text.toString().trim { char -> char <= ' ' }.isEmpty()
            ) {
                it.authorizationPassword.editText?.imeOptions = EditorInfo.IME_ACTION_DONE
                it.authorizationPassword.requestFocus()
            } else {
                it.authorizationUserName.editText?.imeOptions = EditorInfo.IME_ACTION_NEXT
                it.authorizationUserName.requestFocus()
            }
        }
    }

    /**
     * While loading, all fields and both buttons are disabled, and the sign-in label is cleared so
     * the progress bar shows in its place. Passing false restores the label and enables
     * everything.
     */
    internal fun setLoadingState(setLoading: Boolean) {
        authorizationForm.run {
            authorizationUserName.isEnabled = setLoading.not()
            authorizationPassword.isEnabled = setLoading.not()
            authorizationClientName.isEnabled = setLoading.not()
            if (setLoading) {
                authorizationBtnAuthorize.run {
                    text = ""
                    isEnabled = false
                }
                authorizationBtnSignup.isEnabled = false
                authorizationProgressbar.show()
            } else {
                authorizationBtnAuthorize.run {
                    setText(R.string.sing_in)
                    isEnabled = true
                }
                authorizationBtnSignup.isEnabled = true
                authorizationProgressbar.hide()
            }
        }
    }

    /**
     * Also hides the onboarding progress indicator in the header.
     */
    fun finishOnboarding() {
        // Drops the first page unless it was already dropped.
        if (!skippedFirstPage) {
            removeFirstPage()
        }

        binding.onboardingHeader.onboardingAuthorizationProgress.hide()
    }

    /**
     * Sets up three toolbar controls. The header skip finishes with RESULT_OK but not as a skip.
     * Back shows only when there is no skip button and config does not hide it. The toolbar action
     * shows only with a skip button after page 0 was dropped, and it finishes as a skip.
     */
    fun setupOnboardingButtons() {
        val binding = binding
        binding.dialogToolbar.dialogClose.hide()
        binding.onboardingHeader.onboardingAuthorizationSkip.run {
            visibility = if (viewModel.showSkipButton) View.VISIBLE else View.GONE
            setOnClickListener {
                finishWithResult(Activity.RESULT_OK, false)
            }
        }

        binding.dialogToolbar.dialogBack.run {
            setOnClickListener {
                activity?.onBackPressed()
            }

            visibility = if (!viewModel.showSkipButton && !viewModel.appConfig.authSettings.hideBackButton) View.VISIBLE else View.GONE
        }

        binding.dialogToolbar.dialogAction.run {
            text = getString(R.string.onboarding_authorization_skip)
            visibility = if (viewModel.showSkipButton && skippedFirstPage) View.VISIBLE else View.GONE
            setOnClickListener {
                finishWithResult(Activity.RESULT_OK, true)
            }
        }
    }

    /**
     * Checks the client name, then the password, then the username. Each failure requests focus,
     * so the last failing field keeps it. With all three empty, focus ends on the username. Filled
     * fields have their error cleared.
     */
    fun validateFields() {
        authorizationForm.authorizationUserName.let { userNameLayout ->
            val userName = userNameLayout.inputText()
            val userNameNotEmpty = userName.isNotEmpty()

            authorizationForm.authorizationPassword.let { passwordLayout ->
                val password = passwordLayout.inputText()
                val passwordNotEmpty = password.isNotEmpty()

                authorizationForm.authorizationClientName.let { clientNameEdit ->
                    val serverUrl = clientNameEdit.inputText()
                    val serverUrlNotEmpty = serverUrl.isNotEmpty()
                    var fieldsIsValid = true

                    // The value called serverUrl comes from the client name field and is sent as
                    // the third SignIn argument.
                    if (!serverUrlNotEmpty) {
                        setFieldError(
                            clientNameEdit,
                            getString(R.string.error_empty_clientname)
                        )
                        clientNameEdit.requestFocus()
                        fieldsIsValid = false
                    } else {
                        setFieldError(clientNameEdit, null)
                    }

                    if (!passwordNotEmpty) {
                        setFieldError(passwordLayout, getString(R.string.error_empty_password))
                        passwordLayout.requestFocus()
                        fieldsIsValid = false
                    } else {
                        setFieldError(passwordLayout, null)
                    }

                    if (!userNameNotEmpty) {
                        setFieldError(userNameLayout, getString(R.string.error_empty_username))
                        userNameLayout.requestFocus()
                        fieldsIsValid = false
                    } else {
                        setFieldError(userNameLayout, null)
                    }

                    // SignIn is dispatched only when all three fields are filled and the
                    // connection check reports connected.
                    if (fieldsIsValid) {
                        ConnectionChecker(requireContext())
                            .apply {
                                onConnected = {
                                    viewModel.dispatch(
                                        AuthorizationAction.SignIn(userName, password, serverUrl)
                                    )
                                }
                                // A failed connection check resets the form to its non-loading
                                // state.
                                onFailed = { setLoadingState(false) }
                            }
                            .check()
                    }
                }
            }
        }
    }

    /**
     * Passing null clears the message, while isErrorEnabled stays true.
     */
    fun setFieldError(layout: TextInputLayout, errorText: String?) {
        layout.run {
            isErrorEnabled = true
            error = errorText
        }
    }

    /**
     * Every lookup is null-safe because the view may already be gone when this is called.
     */
    fun setRecoveryLoading(setLoading: Boolean) {
        view?.findViewById<TextInputLayout?>(R.id.recovery_user_name)?.isEnabled =
            setLoading.not()

        val recoveryButton = view?.findViewById<MaterialButton>(R.id.recovery_btn_recovery)
        if (setLoading) {
            recoveryButton?.run {
                text = ""
                isEnabled = false
            }

            view?.findViewById<ProgressBar?>(R.id.recovery_progressbar)?.let {
                it.show()
            }
        } else {
            recoveryButton?.run {
                setText(R.string.btn_send)
                isEnabled = true
            }

            view?.findViewById<ProgressBar?>(R.id.recovery_progressbar)?.let {
                it.hide()
            }
        }
    }

    /**
     * The button is inflated with attachToRoot false and then added by hand. Styling applies only
     * when the inflated root is a MaterialButton, but the click handler is set in every case.
     */
    @SuppressLint("UseCompatLoadingForDrawables", "SetTextI18n")
    fun addSocialButton(accountAction: AccountAction, context: Context, group: ViewGroup) {
        group.addView(
            LayoutInflater.from(context).inflate(
                R.layout.authorization_social_rect_button,
                group,
                false
            ).apply {
                if (this is MaterialButton) {
                    this@AuthorizationFragment.resources.run {
                        // The label is the "continue with" string, a space, then the action title.
                        text = "${getString(R.string.continue_with)} " + accountAction.getTitle()
                        setBackgroundColor(
                            ContextCompat.getColor(
                                requireContext(),
                                accountAction.getBackgroundColorResId()
                            )
                        )
                        this@apply.setTextColor(
                            ContextCompat.getColor(
                                requireContext(),
                                accountAction.getTextColorResId()
                            )
                        )
                        // The icon is loaded with no theme, using the fragment's resources.
                        icon = getDrawable(accountAction.getIconResId(), null)
                        contentDescription = accountAction.getDescription(context)
                    }
                }
                setOnClickListener {
                    handleAuthorizationRequired(accountAction)
                }
            })
    }

    /**
     * Order of checks: the skip path, then the trial or local-store or bookmarks branches, then
     * result delivery, then closing.
     */
    fun finishWithResult(resultCode: Int, isSkip: Boolean) {
        // A skip with RESULT_OK is handed to skipAuthorization and returns early, so no result
        // intent is delivered.
        if (isSkip && resultCode == Activity.RESULT_OK) {
            AppContainer.instance.favoritesStore.skipAuthorization(routerFragment, this)
            return
        }

        val serviceAction: ServiceAction?
        val resultIntent = Intent()
        with (viewModel) {
            // The trial path dispatches Completed and then still delivers the result and closes.
            if (navigateToTrialDialog) {
                viewModel.dispatch(AuthorizationAction.Completed)
            } else {
                // getInt returns 0 for a missing key, so back_command is copied only when
                // requestForResult is nonzero or no arguments exist.
                if (arguments?.getInt("requestForResult") != 0) {
                    resultIntent.putExtra("back_command", arguments?.getInt("back_command"))
                }
                // The local store and bookmarks paths finish the screen, open their destination
                // through the router fragment and return before any result is delivered.
                if (viewModel.toLocalStore) {
                    finish()
                    Navigator.findRouterFragment(activity)?.run {
                        AppContainer.instance.favoritesStore.openLocalStore(this)
                    }
                    return
                } else if (viewModel.openBookmarks) {
                    finish()
                    Navigator.findRouterFragment(activity)?.run {
                        AppContainer.instance.favoritesStore.openBookmarks(this)
                    }
                    return
                }
            }
        }

        // Only a successful result carries the current service id.
        if (resultCode == Activity.RESULT_OK) {
            resultIntent.putExtra("extra_created_service", viewModel.serviceManager.currentServiceId())
        }

        // Request code 2002 goes to the target fragment if it implements ServiceAction. Any other
        // code except -1 goes to the activity when it is an ActivityWithResultDelegate.
        if (requestCode == 2002) {
            serviceAction = targetBaseFragment as? ServiceAction
            serviceAction?.onResult(requestCode, resultCode, resultIntent)
        } else {
            if (requestCode != -1) {
                if (activity is ActivityWithResultDelegate) {
                    (activity as ActivityWithResultDelegate).deliverResult(requestCode, resultCode, resultIntent)
                }
            }
        }

        // A screen shown as a dialog is dismissed; otherwise it is popped from the router.
        if (showsDialog) {
            dismissAllowingStateLoss()
        } else {
            routerFragment?.popFragment()
        }
    }

    /**
     * Email items either open sign-up when signing up, or slide to the credentials page. Any other
     * action needs an active service first.
     */
    fun handleAuthorizationRequired(accountAction: AccountAction) {
        if (accountAction is EmailOnboardingItem) {
            if (viewModel.isSigningUp) {
                AppContainer.instance.favoritesStore.openSignUp(dialogRouter, null, dialogRequestCode)
                finish()
            } else {
                binding.viewFlipper.run {
                    setInAnimation(activity, R.anim.slide_left_in)
                    setOutAnimation(activity, R.anim.slide_left_out)
                    showNext()
                    updateImeOptions()
                }
            }
        } else {
            val serviceHolder = viewModel.serviceManager.getActiveService()

            // With no active service, a ServiceChangeRequired action is dispatched behind a
            // progress dialog instead of starting the provider task.
            if (serviceHolder == null) {
                showProgressDialog()
                viewModel.dispatch(AuthorizationAction.ServiceChangeRequired(accountAction))
            } else {
                // The provider task runs against the active service, with the third argument being
                // the inverse of isDeviceAccount. A non-null returned handle is kept in
                // subscriptions.
                accountAction.createTask(
                    requireActivity(),
                    serviceHolder,
                    serviceHolder.isDeviceAccount.not(),
                    null,
                    object : AccountAction.DismissListener, AccountAction.UrlListener {
                        // Ignored once the fragment is detached. Otherwise a dialog helper is
                        // wired with progress, result and dispatch callbacks, and authorizes with
                        // the token and stored client name.
                        override fun onFinished(authKey: String, isTrialExpired: Boolean) {
                            if (isAdded.not()) {
                                return
                            }
                            val dialogHelper = AppContainer.instance.favoritesStore
                                .createDialogHelper(requireActivity()).apply {
                                    progressCallback = ProgressCallback(
                                        this@AuthorizationFragment
                                    )
                                    resultListener = ProviderConnectionCallback(
                                        isTrialExpired,
                                        this@AuthorizationFragment,
                                        accountAction,
                                        serviceHolder
                                    )
                                    dispatchCallback = DispatchCallback(this@AuthorizationFragment)
                                }
                            dialogHelper.authorizeWithToken(
                                authKey,
                                viewModel.userSettings.clientName
                            )
                        }

                        // Registers the service under the action's id, marks it authorized and
                        // hides progress before closing.
                        override fun onDismiss() {
                            viewModel.registerService(accountAction.getId(), serviceHolder)
                            viewModel.onServiceAuthorized(serviceHolder)
                            hideProgressDialog()
                            // Authorizing through a provider finishes with RESULT_OK, so the
                            // service id is attached.
                            finishWithResult(Activity.RESULT_OK, false)
                        }

                        // Shows an error alert unless the activity is finishing, and falls back to
                        // a generic authorization message when the text is empty.
                        override fun onLinkClicked(message: String) {
                            activity?.run {
                                if (isFinishing.not()) {
                                    userNotification.showAlert(
                                        this,
                                        getString(R.string.error_dialog_title),
                                        message.ifEmpty { getString(R.string.error_user_authorization) }
                                    ).show()
                                }
                            }
                        }
                    }
                )?.let {
                    subscriptions.add(it)
                }
            }
        }
    }

    /**
     * Consent completion closes the screen the same way as a successful sign-in.
     */
    override fun onComplete() {
        finishWithResult(Activity.RESULT_OK, false)
    }

    /**
     * Below API 30 the window resizes for the keyboard while this screen is started.
     */
    override fun onStart() {
        super.onStart()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }

    /**
     * Below API 30 the soft input mode is reset to adjust nothing. From API 30 the decor is told
     * to fit system windows instead.
     */
    override fun onStop() {
        super.onStop()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        } else {
            activity?.window?.setDecorFitsSystemWindows(true)
        }
    }

    /**
     * Stores the id of the flipper's current page, but only when the view and a current page
     * exist.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        view?.findViewById<ViewFlipper>(R.id.view_flipper)?.currentView?.let { view ->
            outState.putInt(restoreViewStateKey, view.id)
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * Any other result is forwarded as a social network result, but only when login is possible
     * and auth is enabled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A sign-up started here (dialogRequestCode) that succeeded closes this form as a sign-in does.
        if (requestCode == dialogRequestCode && resultCode == Activity.RESULT_OK) {
            finishWithResult(Activity.RESULT_OK, false)
            return
        }
        with (viewModel) {
            if ((canLogin() && isAuthEnabled())) {
                dispatch(AuthorizationAction.SocialNetworkActivityResult(requestCode, resultCode, data))
            }
        }
    }

    /**
     * Under the same login and auth condition, every permission result dispatches Dismissed
     * whatever was granted.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        with (viewModel) {
            if ((canLogin() && isAuthEnabled())) {
                dispatch(AuthorizationAction.Dismissed)
            }
        }
    }

    /**
     * Cloning the inflater with a theme wrapper makes views inflated for this fragment use that
     * theme whatever the host activity's theme is.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        return super.onGetLayoutInflater(savedInstanceState).run {
            cloneInContext(ContextThemeWrapper(requireContext(), R.style.Theme_Pressreader))
        }
    }

    /** The sign-in checker of the last credentials sign-in started from this screen. */
    lateinit var checker: app.auth2.AuthorizationPresenter

    companion object
}
