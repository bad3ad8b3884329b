/*
 * Runs the More tab: a menu of account, settings, feedback, about, customer-service and optional
 * online-view buttons (or a configured list of folded nav-bar items), next to a child
 * RouterFragment that shows whichever screen a button opens. The layout picks the mode: if it
 * contains master_detail, menu and child screen show together, the router is seeded with a home
 * fragment and the chosen button is highlighted; otherwise the menu hides while the router holds
 * fragments. onCreateView must run before onViewCreated, because it fills the view-model factory
 * and profile repository that the view model and avatar picker need. Service, user-info and
 * network streams subscribed in onViewCreated redraw the sign-in, profile and account rows, and
 * onDestroyView releases them together with the router listeners. The fragment is also the host
 * for the account pages, turning their clicks into confirmation dialogs, photo actions and pushes
 * onto the child router.
 */
package app.fragment.listeners

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.forEach
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import app.about.AboutFragment
import app.account.NetworkUtils
import app.account.ServiceDialogListener
import app.accounts.AccountsFragment
import app.analytics2.ErrorDialogConsumer
import app.avatar.AvatarPhotoPicker
import config.AppConfiguration
import app.customerservice.ActionClickListener
import app.customerservice.CustomerServiceFragment
import device.DeviceUtils
import app.di.AppInitializer
import app.di4.AppContainer
import app.dialog3.AutodeliveryFragment
import app.dialog3.DispatchClickListener
import app.ext.getThemeColor
import app.fragments.LibraryFragment
import app.fragments2.NavigationMenu
import app.host.NavigationHost
import app.inject.ProfileRepository
import app.navigation.NavigationBarController
import app.newspaper.ui.DialogClickListener
import app.newspaper.ui.ServiceLocator
import app.settings3.SettingsFragment
import app.utils.FragmentCallbacks
import app.utils.stripAppPrefix
import app.viewer.BaseBindingFragment
import app.viewer.BaseFragment
import account.AccountDetailsFragment
import account.CallbackConsumer
import account.DownloadFunctionConsumer
import account.ViewConsumerDispatcher
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.publications.model.NavBarConfiguration
import com.evsanor.pressreader.android.view.AvatarView
import com.evsanor.zubeteandroid.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable

class MoreFragment : BaseFragment(), NavigationHost, AccountDetailsFragment.Listener, AccountsFragment.AccountsHost, AccountDetailsFragment.AccountsHost {
	/**
	 * Holds every Rx subscription made in onViewCreated; onDestroyView calls clear rather than
	 * dispose, so the same container takes new subscriptions when the view is created again.
	 */
	val compositionDisposable = CompositeDisposable()
	/**
	 * The factory lambda runs on first access, so reading the view model before onCreateView has
	 * set viewModelProvider throws an uninitialized-property error.
	 */
	private val viewModel by viewModels<ServiceViewModel> { viewModelProvider }
	val appState = AppContainer.peekInstance().appConfiguration
	private val navBarMenuHelper = NavigationMenu(pageController)

	private lateinit var viewModelProvider: ViewModelProvider.Factory
	private lateinit var userProfileRepository: ProfileRepository
	private lateinit var avatarUploadPresenter: AvatarPhotoPicker
	/**
	 * Assigned in onViewCreated from the child container; topFragment, handleBack and the click
	 * handlers all read it and would throw before then.
	 */
	lateinit var childRouterFragment: RouterFragment
	/**
	 * Kept so onDestroyView can unregister the exact listener instance that was added to the
	 * router's child fragment manager.
	 */
	private var backStackListener: FragmentManager.OnBackStackChangedListener? = null
	private var fragmentCallbacks: FragmentCallbacks? = null

	/**
	 * Set in onViewCreated from whether the layout has a master_detail view; stays false until
	 * then.
	 */
	var isMasterDetail: Boolean = false
	override val topFragment: BaseFragment?
		get() {
			// The last entry in the router's fragment list, or null when the router is empty or
			// that entry is not a BaseFragment.
			return if (childRouterFragment.hasFragments()) (childRouterFragment.fragments[childRouterFragment.fragmentCount - 1] as? BaseFragment)
			else null
		}
	/**
	 * True when accounts are disabled or settings are not marked hidden. True shows the settings
	 * button and makes SettingsFragment the home screen; false hides the button and makes
	 * AboutFragment home. Example: account.enabled = true and settings.hidden = true give false.
	 */
	private val isSettingsHidden: Boolean
		get() = with(AppContainer.peekInstance().appConfiguration) {
			!account.enabled || !settings.hidden
		}

	/**
	 * Runs only in master-detail mode; there the selected child gets colorPrimary and every other
	 * child gets the theme's colorSecondary. Single-pane backgrounds are left as they are.
	 */
	fun highlightSelectedButton(groupId: ViewGroup, selected: View) {
		if (!isMasterDetail)
		{
			return
		}

		groupId.forEach {
			val backgroundColor = when {
				it == selected -> it.resources.getColor(R.color.colorPrimary)
				isMasterDetail -> it.context.getThemeColor(R.color.colorSecondary)
				else -> 0
			}

			it.setBackgroundColor(backgroundColor)
		}
	}

	private fun updateSignInButton(contentView: View) {
		val button = with(getMoreViewModel()) {
			contentView.findViewById<TextView>(R.id.sign_in_button)
		}
		val loader = contentView.findViewById<ProgressBar>(R.id.sign_in_progress)
		val avatar = contentView.findViewById<AvatarView>(R.id.profile_photo)
		// Hides the button and avatar when sign-in is hidden, or when accounts are on and settings
		// are not hidden. The text and listeners below are still set on the hidden views.
		if (appState.signIn.hidden || (appState.account.enabled && !appState.settings.hidden)) {
			button.isVisible = false
			avatar.isVisible = false
		}

		val service = getMoreViewModel().service
		styleSignInButton(button)
		updateProfileName(contentView)
		// A registered user gets a sign-out button, which shows the loader while signing out, and
		// an avatar whose click opens the photo menu. Anyone else gets a sign-in button, a cleared
		// avatar and a click that does nothing.
		if (service != null && service.isRegisteredUser) {
			button.setText(R.string.sign_out)
			button.setOnClickListener(LogoutClickListener(this, button, loader))
			avatar.setAvatar(service.bestName, service.token)
			avatar.setOnClickListener { avatarUploadPresenter.showMenu() }
		} else {
			button.setText(R.string.sing_in)
			button.setOnClickListener { pageController.openSignIn(activity) }
			avatar.clearAvatar()
			avatar.setOnClickListener(ClickNoop.INSTANCE)
		}
	}

	fun styleSignInButton(button: TextView) {
		// Enabled and green only while NetworkUtils.isNetworkStateChanged() returns true;
		// otherwise disabled and light grey.
		button.isEnabled = NetworkUtils.isNetworkStateChanged()
		val color = if (NetworkUtils.isNetworkStateChanged()) {
			R.color.pressreader_main_green
		} else {
			R.color.grey_light_9
		}

		button.setTextColor(ContextCompat.getColor(button.context, color))
	}

	fun updateProfileName(contentView: View) {
		val service = getMoreViewModel().service
		with(contentView.findViewById<TextView>(R.id.profile_name)) {
			// With no service or an unregistered one, the name row is emptied and removed from
			// layout with GONE.
			if (service == null || !service.isRegisteredUser) {
				text = ""
				visibility = View.GONE
				return
			}

			// Uses the first non-blank of displayName and preferredName, else fallbackName as it
			// is. Example: displayName " " and preferredName "Ann" show "Ann".
			text = getMoreViewModel().service?.userInfo?.displayName?.takeUnless { it.isNullOrBlank() } ?: getMoreViewModel().service?.preferredName?.takeUnless { it.isNullOrBlank() } ?: getMoreViewModel().service?.fallbackName
			visibility = View.VISIBLE
		}
	}

	override fun onNavigateUp() {
		// Tablets do nothing here, so onCloseTab and the close or back effects leave the child
		// screen in place on tablets.
		if (!DeviceUtils.isTablet()) {
			childRouterFragment.popFragment()
		}
	}

	fun updateTabHighlight(contentView: View) {
		val current: Class<*>? = when {
			// An empty router counts as the settings screen, so the settings button is
			// highlighted. Classes not listed below also fall back to the settings button.
			childRouterFragment.fragmentCount == 0 -> SettingsFragment::class.java
			else -> childRouterFragment.topBaseFragment?.javaClass
		}

		val view = when (current) {
			LibraryFragment::class.java -> contentView.findViewById<View>(R.id.tab_my_library)
			AccountDetailsFragment::class.java,
			AutodeliveryFragment::class.java -> contentView.findViewById<View>(R.id.button_account)
			AboutFragment::class.java -> contentView.findViewById<View>(R.id.button_about)
			CustomerServiceFragment::class.java -> contentView.findViewById<View>(R.id.button_customer_service)
			else -> contentView.findViewById<View>(R.id.button_settings)
		}

		// Must pick the same list that onViewCreated made visible, because the highlight colours
		// only that list's children.
		val container = if (NavBarConfiguration.isConfigExists()) {
			contentView.findViewById<LinearLayout>(R.id.selectable_buttons_configurable)
		} else {
			contentView.findViewById<LinearLayout>(R.id.selectable_buttons)
		}

		highlightSelectedButton(container, view)
	}

	override fun handleBack(): Boolean {
		// Delegates to the router only when it holds at least one fragment; false tells the caller
		// that nothing here used the back press.
		return if (childRouterFragment.fragmentCount >= 1) {
			childRouterFragment.handleBack()
		} else false
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		// If the component is null, both lateinit fields stay unset and building the avatar picker
		// on the next line throws.
		AppInitializer.componentHolder.component?.let {
			viewModelProvider = it.settingsProvider.get()
			userProfileRepository = it.moduleFactoryProvider.get()
		}
		// The picker starts with the service current at creation; onServiceChanged hands it each
		// later service.
		avatarUploadPresenter = AvatarPhotoPicker(this, userProfileRepository, getMoreViewModel().service, activity)

		return inflater.inflate(R.layout.oem_more, container, false)
	}

	override fun onDestroyView() {
		// Subscriptions are cleared first so no stream callback touches the view being destroyed;
		// then the stored listener and callbacks are removed and the references dropped.
		compositionDisposable.clear()
		backStackListener?.let { childRouterFragment.childFragmentManager.removeOnBackStackChangedListener(it) }
		fragmentCallbacks?.let { childRouterFragment.childFragmentManager.unregisterFragmentLifecycleCallbacks(it) }
		backStackListener = null
		fragmentCallbacks = null
		super.onDestroyView()
	}

	override fun onResume() {
		super.onResume()

		// Marks the MORE button active in the bottom navigation each time the tab resumes, and
		// re-applies the toolbar flags to any child screens.
		navController.setActiveButton(this, NavigationBarController.ButtonName.MORE)
		if (childRouterFragment.hasFragments()) {
			syncToolbarVisibility()
		}
	}

	private fun syncToolbarVisibility() {
		// SettingsFragment only gets the hideToolbar flag in its arguments, which matters when it
		// next reads them. AccountDetailsFragment's toolbar is toggled at once through its
		// binding, so it needs a view.
		childRouterFragment.fragments.forEach {
			if (it is SettingsFragment) {
				val args = it.args
				args.putBoolean("hideToolbar", isMasterDetail)
				it.arguments = args
			} else if (it is AccountDetailsFragment) {
				it.binding.toolbar.isVisible = !isMasterDetail
			}
		}
	}

	private fun getHomeFragmentClass(): Class<out BaseFragment> {
		return if (isSettingsHidden) SettingsFragment::class.java else AboutFragment::class.java
	}

	override fun onViewCreated(contentView: View, savedInstanceState: Bundle?) {
		super.onViewCreated(contentView, savedInstanceState)
		// A clickable root takes every touch, so taps on empty areas do not reach views beneath
		// the fragment.
		contentView.isClickable = true

		isMasterDetail = contentView.findViewById<View>(R.id.master_detail) != null

		childRouterFragment = (contentView.findViewById<FragmentContainerView>(R.id.child_fragment_container)
			.getFragment<Fragment>() as RouterFragment)
			.apply {
				// Lifecycle callbacks on the router's direct children only (recursive is false)
				// run FragmentTransactionCallback when a child attaches; the instance is stored
				// for unregistering.
				childFragmentManager.registerFragmentLifecycleCallbacks(FragmentCallbacks().also { it.attachAction = FragmentTransactionCallback(this@MoreFragment, contentView); this@MoreFragment.fragmentCallbacks = it }, false)
			}

		// Seeds the router only in master-detail mode and only when it is empty, so a restored
		// back stack is kept.
		if (isMasterDetail && !childRouterFragment.hasFragments()) {
			val oldTopFragment = topFragment

			// Reuses the current top screen when it already has the home class; otherwise creates
			// a new home fragment by reflection, which needs a public no-argument constructor.
			val newTopFragment = if (oldTopFragment != null && oldTopFragment::class.java == getHomeFragmentClass()) {
				oldTopFragment
			} else {
				val homeFragment = getHomeFragmentClass().newInstance()

				if (homeFragment is SettingsFragment) {
					val args = homeFragment.args
					args.putBoolean("hideToolbar", isMasterDetail)
					homeFragment.arguments = args
				}

				homeFragment as BaseFragment
			}

			// With more than one screen and a top screen of another class, the stack is rebuilt in
			// one transaction with the home screen as root. Each screen is added again with a
			// back-stack entry named by its instanceId. commitAllowingStateLoss lets the commit go
			// ahead after state has been saved.
			if (childRouterFragment.fragmentCount > 1 && oldTopFragment != null && oldTopFragment::class.java != getHomeFragmentClass()) {
				val backstack = mutableListOf<BaseFragment>()

				backstack += childRouterFragment.fragments.map { it as BaseFragment }
				backstack[0] = newTopFragment

				// Rebuild the whole back stack with the home fragment at its root
				with(childRouterFragment) {
					val transaction = childFragmentManager.beginTransaction()
					backstack.forEach {
						BackstackLambda.invoke(transaction)
						transaction.add(containerId, it)
						transaction.addToBackStack(it.instanceId)
					}
					transaction.commitAllowingStateLoss()
				}
			} else {
				// Otherwise the home screen simply becomes the router's only root.
				childRouterFragment.showRootFragment(newTopFragment)
			}
		}

		if (childRouterFragment.hasFragments()) {
			syncToolbarVisibility()
		}

		// Single-pane: a screen opened from More takes the page, so the menu shows only while the child router is empty.
		val showMenu = { contentView.findViewById<View>(R.id.more_menu).isVisible = isMasterDetail || !childRouterFragment.hasFragments() }
		// Re-checks the menu on every back-stack change; the direct call below sets the first
		// state, because the listener fires only on changes.
		backStackListener = FragmentManager.OnBackStackChangedListener { showMenu() }.also { childRouterFragment.childFragmentManager.addOnBackStackChangedListener(it) }
		showMenu()

		with(appState.signIn.onlineView) {
			// The online-view row stays only when configured for the More tab with a non-empty
			// URL; it opens that URL through pageController.
			if (type == AppConfiguration.OnlineViewType.More && url.isNotEmpty()) {
				contentView.findViewById<TextView>(R.id.button_online_view_title).text = appState.signIn.onlineView.label
				contentView.findViewById<View>(R.id.button_online_view).setOnClickListener { pageController.openUrl(activity, appState.signIn.onlineView.url) }
			} else {
				contentView.findViewById<View>(R.id.button_online_view).isVisible = false
			}
		}

		if (isSettingsHidden) {
			// Shown under the same isSettingsHidden rule that picks the home screen; the click
			// opens settings inside the child router.
			contentView.findViewById<View>(R.id.button_settings).setOnClickListener { pageController.openSettings(childRouterFragment) }
		} else {
			contentView.findViewById<View>(R.id.button_settings).isVisible = false
		}

		contentView
			.findViewById<View>(R.id.button_feedback)
			.setOnClickListener(ViewContextClickListener(contentView, this))

		contentView
			.findViewById<View>(R.id.button_about)
			.setOnClickListener(DispatchClickListener(this, 2))

		// Customer service is hidden unless support is not marked hidden and at least one of phone or
		// email is set.
		if (appState.support.hidden || ((appState.profile.phone.isNullOrEmpty()) && appState.profile.email.isNullOrEmpty())) {
			contentView.findViewById<View>(R.id.button_customer_service).isVisible = false
		}

		contentView
			.findViewById<View>(R.id.button_customer_service)
			.setOnClickListener(ActionClickListener(this, 1))

		// The three view-model streams are observed on the main thread because their handlers
		// redraw views; each handler is bound to this fragment and the content view.
		compositionDisposable.add(getMoreViewModel().serviceFlow.observeOn(AndroidSchedulers.mainThread()).subscribe(CallbackConsumer(object : kotlin.jvm.functions.Function1<Any, Unit> { override fun invoke(service: Any) = ServiceRefreshLambda(this@MoreFragment, contentView).invoke(service as Service) }, 4)))
		compositionDisposable.add(getMoreViewModel().serviceReadyFlow.observeOn(AndroidSchedulers.mainThread()).subscribe(DownloadFunctionConsumer(ServiceReadyLambda(this, contentView), 5)))
		compositionDisposable.add(getMoreViewModel().userInfoFlow.observeOn(AndroidSchedulers.mainThread()).subscribe(ViewConsumerDispatcher(UserInfoLambda(this), 4)))

		// Network changes are handed to SignInButtonLambda with the content view.
		compositionDisposable.add(NetworkUtils.observeNetwork(ErrorDialogConsumer(SignInButtonLambda(this, contentView), 4)))

		val standardButtons = contentView.findViewById<LinearLayout>(R.id.selectable_buttons)
		val configurableButtons = contentView.findViewById<LinearLayout>(R.id.selectable_buttons_configurable)

		// With a nav-bar configuration, the standard list is hidden and emptied and the
		// configurable list is filled from the folded items.
		if (NavBarConfiguration.isConfigExists()) {
			standardButtons.isVisible = false
			standardButtons.removeAllViews()

			configurableButtons.isVisible = true

			NavBarConfiguration.getFoldedItems()?.let { menuItems ->
				menuItems.forEachIndexed { index, riMenuItem ->
					val type = riMenuItem.type ?: return@forEachIndexed
					// Items with no type or no matching tab are skipped. The index still counts
					// them, so if the final entry is skipped, the last row shown keeps its
					// divider.
					val tab = navBarMenuHelper.getTabByMenuItem(type) ?: return@forEachIndexed
					val isLastItem = menuItems.size - 1 == index

					// The parent is passed only for layout params; the row is attached later by
					// addView.
					val itemView = LayoutInflater.from(activity).inflate(R.layout.oem_more_menu_item, contentView.findViewById(R.id.selectable_buttons_configurable), false)

					// Gives the row the tab's id, so lookups by that id find this row.
					itemView.id = tab.id

					val iconView = itemView.findViewById<ImageView>(R.id.icon)
					val title = riMenuItem.title
					// A missing icon, or one the menu helper cannot resolve, falls back to the
					// tab's default icon.
					val resolvedIcon = when (val icon = riMenuItem.icon) {
						null -> tab.defaultIcon.icon
						else -> navBarMenuHelper.resolveIcon(itemView.context, icon)?.icon ?: tab.defaultIcon.icon
					}

					iconView.setImageResource(resolvedIcon)
					iconView.setColorFilter(ContextCompat.getColor(itemView.context, R.color.colorOnSecondary))
					// A configured title is looked up as a string resource after stripping the app
					// prefix; getIdentifier returns 0 when none matches, and the tab label is then
					// used.
					itemView.findViewById<TextView>(R.id.text).setText(title?.let {
						var whichResId = it.stripAppPrefix()
						itemView.resources.getIdentifier(whichResId, "string", requireActivity().packageName).takeIf { id -> id != 0 }
					} ?: tab.label)
					// Dividers show only between rows and only in master-detail mode.
					itemView.findViewById<View>(R.id.divider).isVisible = !isLastItem && isMasterDetail

					itemView.setOnClickListener(MenuItemClickListener(tab, this, riMenuItem, contentView, itemView))

					configurableButtons.addView(itemView)
				}
			}

			updateTabHighlight(contentView)
		} else {
			// Without a configuration, the standard list shows, and its five dividers appear only
			// in master-detail mode.
			standardButtons.isVisible = true
			configurableButtons.isVisible = false
			configurableButtons.removeAllViews()
			arrayOf(
				contentView.findViewById<View>(R.id.divider),
				contentView.findViewById<View>(R.id.divider1),
				contentView.findViewById<View>(R.id.divider3),
				contentView.findViewById<View>(R.id.divider4),
				contentView.findViewById<View>(R.id.divider5)
			).forEach { divider ->
				divider.isVisible = isMasterDetail
			}
		}

		// Runs after the listeners and lists are set up, so the first draw matches the current
		// service and configuration.
		updateSignInButton(contentView)
		updateAccountButton(contentView)
		updateTabHighlight(contentView)
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		// The avatar picker gets the request code and data but not the result code; the top child
		// screen then gets the full result.
		avatarUploadPresenter.onActivityResult(requestCode, data)
		topFragment?.onActivityResult(requestCode, resultCode, data)
	}

	override fun isSaveEnabled(): Boolean = !isMasterDetail

	override fun getAvatarView(): ImageView {
		// The non-null cast throws if the fragment has no view or the layout has no profile_photo
		// group.
		return (view?.findViewById<ViewGroup>(R.id.profile_photo) as ViewGroup)
			.findViewById<View>(R.id.avatar_image) as ImageView
	}

	private fun getMoreViewModel(): ServiceViewModel {
		return viewModel
	}

	private fun updateAccountButton(contentView: View) {
		val isServiceSelected = getSelectedService() != null
		// Returns without changes when the layout has no account button.
		with(contentView.findViewById<FrameLayout>(R.id.button_account) ?: return) {
			val service = getMoreViewModel()

			val appConfiguration = service.appConfiguration

			// Visible when profiles are on, sign-in is shown and the user is cached or registered,
			// but not when accounts are on and settings are not hidden. Example: a registered user
			// with account.enabled = true and settings.hidden = false sees no button.
			isVisible = appConfiguration.profile.run { enabled && !appConfiguration.signIn.hidden && (cached || getMoreViewModel().service?.isRegisteredUser == true) }
					&& !appConfiguration.account.run { enabled && !appConfiguration.settings.hidden }

			isClickable = isServiceSelected
			isEnabled = isServiceSelected

			// Without a selected service the button stays visible but is disabled and drawn at
			// half opacity.
			alpha = if (isServiceSelected) 1.0f else 0.5f

			// Pops the router back to its first screen before pushing the account page, so
			// repeated taps do not stack account pages.
			setOnClickListener { childRouterFragment.popToFirstFragment(); childRouterFragment.pushFragment(AccountDetailsFragment.newInstance(getSelectedService()?.serviceId, !isMasterDetail, isMasterDetail)) }
		}
	}

	override fun onReload() {
		// Shows no dialog when the fragment is detached or no service is selected.
		val activity = activity ?: return
		val service = getSelectedService()

		if (service == null) {
			return
		}

		AlertDialog.Builder(activity, R.style.Theme_Pressreader_Info_Dialog_Alert).run {
			// Device accounts are offered a reset of activation; other accounts get sign-out. The
			// service label is the message.
			val titleResId = if (service.isDeviceAccount) R.string.reset_activation else R.string.sign_out
			setTitle(getString(titleResId))
			setMessage(service.label)
			setPositiveButton(R.string.btn_yes, DialogClickListener(this@MoreFragment, activity, service, 1))
			setNegativeButton(R.string.btn_no, DismissIfNotFinishingListener(this@MoreFragment))
			show()
		}
	}

	override fun onCancel() {
		val activity = activity ?: return
		// Takes the service from ServiceLocator, not from the view model, and shows no dialog when
		// there is none.
		val service = ServiceLocator.getService() ?: return

		AlertDialog.Builder(activity, R.style.Theme_Pressreader_Info_Dialog_Alert).run {
			setTitle(R.string.delete_account_confirmation_title)
			setMessage(R.string.delete_account_confirmation_body)
			setPositiveButton(R.string.btn_yes, ServiceDialogListener(this@MoreFragment, activity, service, 1))
			setNegativeButton(R.string.btn_no, DismissIfNotFinishingListener(this@MoreFragment))
			show()
		}
	}

	override fun onSaved() {
	}

	override fun onServiceSelected(service: Service) {
	}

	/**
	 * Closing a tab means navigating up, so it does nothing on tablets.
	 */
	override fun onCloseTab() {
		onNavigateUp()
	}

	/** The avatar was uploaded (or failed): the profile row is drawn again from the service. */
	override fun updateAvatarView(avatarUrl: String?) {
		view?.let { updateSignInButton(it) }
	}

	override fun getSelectedService(): Service? {
		// The view model's current service; null when none is selected, which also disables the
		// account button.
		return getMoreViewModel().service
	}

	/** The account page's rows: delete asks first; the photo rows use the page's own photo picker. */
	override fun onDeleteAccountClick() = onCancel()

	/** The account page's sign-out row asks first; yes signs out and closes the page (onReload). */
	override fun onSignOutClick() = onReload()

	/**
	 * Does nothing unless the account page is the top child screen.
	 */
	override fun onTakeNewPhotoClick() {
		(topFragment as? AccountDetailsFragment)?.resultHandler?.takePhoto()
	}

	/**
	 * The pick intent is launched by the account page with request code 1, not by this fragment;
	 * it does nothing when another screen is on top.
	 */
	override fun onPickAvatarFromGalleryClick() {
		(topFragment as? AccountDetailsFragment)?.startActivityForResult(Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1)
	}

	override fun onAutodeliveryClick() = openAutodelivery(getSelectedService()?.serviceId)

	override fun onAccountEffect(effect: account.AccountEffect) {
		// Error effects show a dialog with an empty message when the error is null; close and back
		// effects go through onNavigateUp; all other effects are ignored.
		when (effect) {
			is account.AccountEffect.OpenAutoDeliveryEffect -> openAutodelivery(effect.serviceId)
			is account.AccountEffect.ErrorEffect -> showAlertDialog(getString(R.string.error_dialog_title), effect.error.orEmpty(), null)
			account.AccountEffect.CloseEffect, account.AccountEffect.NavigateBackEffect -> onNavigateUp()
			else -> {}
		}
	}

	/** The service's auto-delivery subscriptions, over the account page. */
	private fun openAutodelivery(serviceId: Long?) {
		// A null service id is stored as 0; the toolbar is hidden in master-detail mode, as on the
		// account page.
		childRouterFragment.pushFragment(AutodeliveryFragment().apply { arguments = Bundle().apply { putLong("service_id", serviceId ?: 0); putBoolean("hideToolbar", isMasterDetail) } })
	}

	companion object {
		const val DEFAULT_VALUE = 0

		@JvmStatic
		fun onServiceChanged(fragment: MoreFragment, contentView: View) {
			fragment.updateSignInButton(contentView)
			fragment.updateAccountButton(contentView)
			fragment.getSelectedService()?.let { service ->
				fragment.avatarUploadPresenter.service = service
			}
		}

		@JvmStatic
		fun replaceView(fragment: MoreFragment, shownView: View, hiddenView: View) {
			hiddenView.visibility = View.GONE
			shownView.visibility = View.VISIBLE
		}
	}
}
