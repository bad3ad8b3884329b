/*
 * Shows the account details screen and routes its clicks and effects to a host screen found in the
 * main router's fragment stack. setupViews reads the fragment arguments, computes feature flags
 * from the view model's configuration and the selected service, and stores them in one state copy
 * before loading account data. State emissions are rendered by an AccountDetailsUpdater, and
 * one-off effects are forwarded to the AccountsHost, both only while the view is started.
 * Dependencies are resolved in onAttach, which must run before the view model is first touched.
 */
package account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import avatar.AvatarHost
import app.viewer.BaseBindingFragment
import com.evsanor.pressreader.android.accounts.payment.view.SettingsPropertyView
import com.evsanor.pressreader.android.core.Service
import com.evsanor.zubeteandroid.R
import app.config.UserSettings
import databinding.AccountDetailsBinding
import databinding.AccountInfoRowBinding
import imaging.AvatarHelper
import inject.AccountsComponent
import inject.AccountsComponentImpl
import java.util.Objects
import kotlinx.coroutines.launch
import app.navigation.NavigationBarController
import app.account.NetworkUtils
import app.avatar.AvatarPhotoPicker
import app.auth.AuthConfig

class AccountDetailsFragment : BaseBindingFragment<AccountDetailsBinding>(),
    AvatarHost {

    interface Listener {
        fun onSaved()

        fun isSaveEnabled(): Boolean
    }

    /** The screen in the main stack that carries out this page's clicks and effects. */
    interface AccountsHost {
        fun onDeleteAccountClick()
        fun onSignOutClick()
        fun onTakeNewPhotoClick()
        fun onPickAvatarFromGalleryClick()
        fun onAutodeliveryClick()
        fun onAccountEffect(effect: AccountEffect)
    }

    /**
     * Created lazily with the factory set in onAttach, so reading viewModel before onAttach would
     * hit an uninitialized lateinit.
     */
    private val viewModel by viewModels<AccountViewModel> {
        viewModelProvider
    }

    private lateinit var viewModelProvider: ViewModelProvider.Factory
    private lateinit var avatarHelper: AvatarHelper
    private lateinit var settings: UserSettings
    /**
     * Set from outside; onActivityResult offers each OK result to it first.
     */
    var resultHandler: AvatarPhotoPicker? = null

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> AccountDetailsBinding get() =
        AccountDetailsBinding::inflate

    override fun setupViews(binding: AccountDetailsBinding): Unit = with(binding) {
        // Bundle.getLong returns 0 when the stored value is null, so newInstance(null, …) arrives
        // here as 0L; this is null only when the fragment has no arguments at all.
        val serviceId = arguments?.getLong("service_id")
        val needShowAvatar = arguments?.getBoolean("need_show_avatar") ?: false
        val hideToolbar = arguments?.getBoolean("hide_toolbar") ?: false
        viewModel.apply {
            service = serviceManager.findService(serviceId)
            // The current state is copied below so fields not recomputed here keep their values.
            val state = readOnlyState.value
            val service = viewModel.service
            val isUserSignedIn = service != null && !service.isDeviceAccount
            val features = appConfiguration.features
            // Deleting is offered only when the feature is enabled, none of the restricted modes
            // (rich content plan, single issue, stores only) is active, and the service is checked
            // and not a device account, and NetworkUtils.isNetworkStateChanged() returns true.
            val isDeleteAccountAvailable = features.isDeleteAccountEnabled && !features.isRichContentPlan &&
                    !features.isSingleIssueMode && !features.canShowOnlyStores &&
                    service != null && service.checked && !service.isDeviceAccount &&
                    NetworkUtils.isNetworkStateChanged()

            // True only for an offline service that is either opted out or reported reachable by
            // serviceReachability.
            val isServiceReachable = (service != null && service.offline &&
                    ((service != null && service.optedOut) ||
                            serviceReachability.isReachable(service)))

            val isServiceOptOut = service?.optedOut ?: false

            val needShowSubscription = needShowSubscription()
            val isChangePasswordAvailable = appConfiguration.account.canShowChangePassword
            val isSingleTitleMode = appConfiguration.account.isSingleTitleMode
            // The email, news digest and offers blocks share one visibility flag
            val isConsentBlockVisible = !appConfiguration.consent.isDisabled

            // All flags go into a single setState call, so collectors see them change together
            // rather than one at a time.
            setState(
                state.copy(
                    needShowAvatar = needShowAvatar,
                    service = service,
                    needShowToolbar = hideToolbar,
                    isUserSignedIn = isUserSignedIn,
                    isDeleteAccountAvailable = isDeleteAccountAvailable,
                    isChangePasswordEnabled = isChangePasswordAvailable,
                    isSingleTitleMode = isSingleTitleMode,
                    isServiceReachable = isServiceReachable,
                    isServiceOptOut = isServiceOptOut,
                    needShowSubscription = needShowSubscription,
                    isEmailBlockVisible = isConsentBlockVisible,
                    isNewsDigestVisible = isConsentBlockVisible,
                    isOffersAndPromotionsVisible = isConsentBlockVisible
                )
            )
            loadAccountData()
        }

        val binding = binding

        binding.toolbar.setNavigationOnClickListener {
            activity?.finish()
        }

        // The back arrow pops this page from the router's stack.
        binding.toolbar.setNavigationOnClickListener {
            goBackRouter()
        }

        binding.deleteAccountBlock.setOnClickListener {
            // Each click is delegated to the host; if no AccountsHost is in the stack, the click
            // does nothing.
            findAccountFragment()?.onDeleteAccountClick()
        }

        binding.avatar.setOnClickListener {
            findAccountFragment()?.onPickAvatarFromGalleryClick()
        }

        binding.btnTakePhoto.setOnClickListener {
            findAccountFragment()?.onTakeNewPhotoClick()
        }

        binding.signOutBlock.setOnClickListener {
            findAccountFragment()?.onSignOutClick()
        }

        binding.autodeliveryActionView.setOnClickListener {
            findAccountFragment()?.onAutodeliveryClick()
        }

        binding.deviceManagementActionView.setOnClickListener {
            navigateToDeviceManagement()
        }

        // Tapping anywhere on the block behaves as a tap on the offline row itself.
        binding.offlineBlock.setOnClickListener {
            binding.offlineRow.performClick()
        }

        val stateFlow = viewModel.readOnlyState
        val stateOwner = viewLifecycleOwner
        // repeatOnLifecycle cancels collection when the view stops and restarts it on the next
        // start, so no rendering happens while stopped; a new updater is built for every emitted
        // state.
        stateOwner.lifecycleScope.launch {
            stateOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                stateFlow.collect { state ->
                    AccountDetailsUpdater(this@AccountDetailsFragment).invoke(state)
                }
            }
        }

        val effectFlow = viewModel.effectFlow
        val effectOwner = viewLifecycleOwner
        effectOwner.lifecycleScope.launch {
            effectOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Effects arriving while no host is present are dropped by the safe call.
                effectFlow.collect { effect ->
                    findAccountFragment()?.onAccountEffect(effect)
                }
            }
        }

        navController.setActiveButton(
            this@AccountDetailsFragment,
            NavigationBarController.ButtonName.ACCOUNTS
        )

        // A result under this key whose flag is true re-runs sign-in; a missing flag reads as
        // false and is ignored.
        dialogRouter?.setFragmentResultListener(
            requestKey = "account_update_key",
            listener = { _, bundle ->
                if (bundle.getBoolean("account_update_value", false)) {
                    dispatchAction(AccountsIntentBase.SignInAction)
                }
            }
        )
    }

    fun addDetailRow(
        container: ViewGroup, title: String, description: String
    ): LinearLayout {
        val binding = AccountInfoRowBinding.inflate(LayoutInflater.from(context))
        binding.title.text = title
        binding.descriptionText.text = description
        binding.descriptionText.visibility = when {
            description.isNotEmpty() -> View.VISIBLE
            else -> View.GONE
        }
        container.addView(binding.root)
        return binding.root
    }

    /**
     * Scans the main router's fragments in order and returns the first that implements
     * AccountsHost, or null when the router is absent or none matches.
     */
    private fun findAccountFragment(): AccountsHost? {
        mainRouter?.fragments2?.forEach { fragment ->
            if (fragment is AccountsHost) {
                return fragment
            }
        }
        return null
    }

    /**
     * The item with id 2 is added only when an email is given and shows the title; item 1 unlinks
     * by dispatching AddProductAction for the account's provider, and any other id returns false
     * so the click is not consumed.
     */
    private fun showPopupMenu(account: AuthConfig, title: String, email: String?) {
        val menu = PopupMenu(activity, binding.socialAccountsContainer)

        if (email != null) menu.menu.add(0, 2, 0, title)
        menu.menu.add(0, 1, 0, R.string.unlink)

        menu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                1 -> {
                    dispatchAction(AccountsIntentBase.AddProductAction(account.provider))
                    true
                }

                else -> false
            }
        }
        menu.show()
    }

    fun addServiceRow(service: Service?) {
        // Adds only while the container holds at most one child: with one child the row is added,
        // making two, and later calls return early. A null service leaves the value empty.
        if (binding.infoContainer.childCount > 1) return
        val context = requireContext()
        val property = SettingsPropertyView(context).apply {
            name.text = getString(R.string.account_service_name)
            value.text = service?.name
        }
        binding.infoContainer.addView(property)
    }

    private fun goBackRouter() {
        routerFragment?.popFragment()
    }

    private fun navigateToDeviceManagement() {
        pageController.openAuthorizationOrWeb(dialogRouter, null, false)
    }

    /** An error alert with the given title; its OK button closes it. */
    fun showErrorAlertDialog(titleRes: Int) = showAlertDialog(getString(titleRes), "", null)

    /**
     * Single entry point for sending user intents to the view model.
     */
    fun dispatchAction(action: AccountsIntentBase) {
        viewModel.setAction(action)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or failed results are ignored before any handler sees them.
        if (resultCode != Activity.RESULT_OK) return
        // The avatar picker gets the first chance; if it consumes the result, no sign-in refresh
        // follows.
        if (resultHandler?.onActivityResult(requestCode, data) == true) {
            return
        }
        // Request codes 2000 and 20002 both lead to a sign-in refresh.
        if (requestCode == 2000 || requestCode == 20002) {
            dispatchAction(AccountsIntentBase.SignInAction)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the holder returns a component of another type.
        val component = AccountsComponent.Holder.get() as AccountsComponentImpl
        viewModelProvider = component.viewModelProviderFactory.get()
        val appContext = component.coreComponent.context()
        // Throws NullPointerException with this message if the component yields no context, before
        // AvatarHelper is built from it.
        Objects.requireNonNull(appContext, "Cannot return null from a non-@Nullable component method")
        avatarHelper = AvatarHelper(appContext)
        settings = component.settingsProvider.get()
    }

    override fun getAvatarView(): ImageView {
        return binding.avatar
    }

    override fun updateAvatarView(avatarUrl: String?) {
        // A failed upload (null URL) keeps the current image; otherwise the avatar is reloaded.
        if (avatarUrl != null) dispatchAction(AccountsIntentBase.ReloadProfileImageAction)
    }

    companion object {
        /**
         * The argument keys here must match the ones setupViews reads back.
         */
        fun newInstance(
            serviceId: Long?,
            needShowAvatar: Boolean,
            hideToolbar: Boolean
        ): AccountDetailsFragment {
            return AccountDetailsFragment().apply {
                arguments = bundleOf(
                    "service_id" to serviceId,
                    "need_show_avatar" to needShowAvatar,
                    "hide_toolbar" to hideToolbar
                )
            }
        }
    }

    /** The user's profile store, which the avatar picker saves a new photo to. */
    val userProfileRepository: app.inject.ProfileRepository
        get() = AccountsComponent.get().userProfileRepositoryProvider.get()

    /** Turns the user's bundle products into the rows the subscription block lists. */
    val subscriptionMapper by lazy { app.subscription2.SubscriptionInfoMapper(requireContext()) }
}
