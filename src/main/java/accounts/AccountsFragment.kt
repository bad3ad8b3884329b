/*
 * Hosts the account screen as either one fragment stack or two panes, chosen by whether the layout
 * has a menu pane. User actions go out through dispatch as ScreenEvents to the presenter, and the
 * presenter's effect flow comes back as UiEvents that a nested collector turns into navigation,
 * dialogs and list reloads. Both router panes share one set of fragment lifecycle callbacks that
 * refresh the toolbar; setupViews adds them and onDestroyView removes them. onAttach must assign
 * the factory before setupViews first reads the lazily created presenter.
 */
package accounts

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.accounts.databinding.AccountsBinding
import com.evsanor.zubeteandroid.R
import app.accounts.AccountsFragment as AccountsListFragment
import account.AccountDetailsFragment
import app.viewer.BaseFragment2
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.viewer.BaseBindingFragment
import app.navigation.NavigationBarController
import inject.AccountsComponent
import inject.AccountsComponentImpl
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Serves as both the list host and the details listener, so callbacks from either child arrive
 * here and are mostly forwarded to the presenter through dispatch.
 */
class AccountsFragment : BaseBindingFragment<AccountsBinding>(), AccountsListFragment.AccountsHost,
    AccountDetailsFragment.Listener {

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> AccountsBinding
        get() = { inflater, container, attachToRoot ->
            AccountsBinding.inflate(inflater, container, attachToRoot)
        }

    fun getTitle(): String {
        return getString(R.string.my_account)
    }

    private lateinit var viewModelProvider: ViewModelProvider.Factory
    /**
     * Built lazily on first read, which works only after onAttach has set viewModelProvider;
     * reading the lateinit factory earlier throws.
     */
    private val viewModel: AccountPresenter by viewModels { viewModelProvider }
    /**
     * In two-pane layouts this wraps the menu pane, while in single-pane layouts it wraps the only
     * container.
     */
    var containerFragment: RouterFragment? = null
    /**
     * Set only in two-pane layouts, where it wraps fragmentContainer and receives the details
     * screen; it stays null in single-pane mode.
     */
    private var menuFragment: RouterFragment? = null
    private var contentFragment: AccountsListFragment? = null
    private var singlePane: Boolean = false

    /**
     * Single path from this fragment, its dialogs and its children to the presenter.
     */
    fun dispatch(event: ScreenEvent) {
        viewModel.handleAction(event)
    }

    override fun setupViews(binding: AccountsBinding) {
        with(binding) {
            toolbar.setTitle(R.string.my_account)
            toolbar.setNavigationOnClickListener {
                // Single pane steps back inside its own stack; two panes instead pop this whole
                // screen from the outer router.
                if (singlePane) {
                    containerFragment?.popFragment()
                } else {
                    routerFragment?.popFragment()
                }
            }
            // Without a menu pane the layout shows a single stack of fragments
            singlePane = (fragmentMenu == null)
            if (singlePane) {
                containerFragment = fragmentContainer.getFragment<RouterFragment>()
            } else {
                containerFragment = fragmentMenu?.getFragment<RouterFragment>()
                menuFragment = fragmentContainer.getFragment<RouterFragment>()
            }
            // A container that already has children, for example after the view is rebuilt, reuses
            // its first child so a second list is not added.
            if (containerFragment != null && containerFragment?.hasFragments() == true) {
                contentFragment = containerFragment?.fragments2?.getOrNull(0) as? AccountsListFragment
            }
            if (contentFragment == null) {
                val newContentFragment = AccountsListFragment()
                contentFragment = newContentFragment
                containerFragment?.addChildFragment(newContentFragment)
                val contentBaseFragment = contentFragment
                // Set only on a newly created list, and true exactly in single-pane mode.
                contentBaseFragment?.selectionPending = singlePane
            }
            val viewModel = viewModel
            arguments?.let { bundle ->
                val serviceId = bundle.getLong("service_id")
                bundle.remove("service_id")
                // A service is chosen only when the account knows the id; otherwise nothing is
                // emitted.
                val service = viewModel.getAccount().findServiceById(serviceId)
                if (service != null) {
                    viewModel.setEffect(UiEvent.ServiceChosenEvent(service))
                }
            }
            val effect = viewModel.effectFlow
            val lifecycleOwner = viewLifecycleOwner
            // Tied to the view's lifecycle, so collection stops when the view is destroyed.
            lifecycleOwner.lifecycleScope.launch {
                ResumedCollector(
                    lifecycleOwner,
                    effect,
                    this@AccountsFragment
                ).collect()
            }
            updateToolbar()
            // Both panes share one callback, so a change in either stack refreshes the toolbar.
            containerFragment?.addBackStackListener(fragmentCallback)
            menuFragment?.addBackStackListener(fragmentCallback)
        }
    }

    private class ResumedCollector(
        private val lifecycleOwner: LifecycleOwner,
        private val flow: Flow<UiEvent>,
        private val fragment: AccountsFragment
    ) {
        suspend fun collect() {
            // Restarts collection each time the view reaches RESUMED and cancels it when it drops
            // below, so effects are handled only while the screen is resumed.
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                NestedCollector(flow, fragment).collect()
            }
        }


        private class NestedCollector(
            private val flow: Flow<UiEvent>,
            private val fragment: AccountsFragment
        ) {
            suspend fun collect() {
                // collectLatest cancels the handling of an earlier event when a newer one arrives.
                flow.collectLatest { event ->
                    EventHandler(event, fragment).handle()
                }
            }

            private class EventHandler(
                private val event: UiEvent,
                private val fragment: AccountsFragment
            ) {
                fun handle() {
                    when (event) {
                        is UiEvent.ServiceChosenEvent -> {
                            fragment.onServiceSelected(event.service)
                        }
                        is UiEvent.LoadingEffect -> {
                            if (event.isLoading) {
                                fragment.showProgressDialog()
                            }
                            else {
                                fragment.hideProgressDialog()
                            }
                        }
                        is UiEvent.DetailsOpenEvent -> {
                            // Single pane pushes details over the list in the same stack, while
                            // two panes open them in the second pane.
                            val detailsFragment = AccountDetailsFragment.newInstance(event.serviceId, true, true)
                            if (fragment.singlePane) {
                                fragment.containerFragment?.openFragment(detailsFragment)
                            } else {
                                fragment.menuFragment?.openFragment(detailsFragment)
                            }
                        }
                        is UiEvent.ReloadProfileEvent -> {
                            fragment.contentFragment?.requestAccounts(event.force)
                        }
                        is UiEvent.ReloadRequestEvent -> {
                            fragment.onSaved()
                        }
                        is UiEvent.DeauthorizeEvent -> {
                            fragment.activity?.let { activity ->
                                AlertDialog.Builder(activity, R.style.Theme_Pressreader_Info_Dialog_Alert).apply {
                                    // Example: a device account gets the reset-activation title,
                                    // and any other account gets sign-out.
                                    val title = if (event.isDeviceAccount) R.string.reset_activation else R.string.sign_out
                                    setTitle(fragment.getString(title))
                                    setMessage(event.serviceName)
                                    // Yes sends CancelEvent through onCloseTab, and No sends
                                    // RefreshEvent through onReload.
                                    setPositiveButton(R.string.btn_yes) { dialog, which -> fragment.onCloseTab() }
                                    setNegativeButton(R.string.btn_no) { dialog, which -> fragment.onReload() }
                                    show()
                                }
                            }
                        }
                        is UiEvent.OpenDrawerEvent -> {
                            fragment.activity?.let { activity ->
                                AlertDialog.Builder(activity, R.style.Theme_Pressreader_Info_Dialog_Alert).apply {
                                    setTitle(R.string.delete_account_confirmation_title)
                                    setMessage(R.string.delete_account_confirmation_body)
                                    setPositiveButton(R.string.btn_yes) { dialog, which -> fragment.onCloseTab() }
                                    setNegativeButton(R.string.btn_no) { dialog, which -> fragment.onReload() }
                                    show()
                                }
                            }
                        }
                        UiEvent.DrawerToggleEvent -> {
                            // Leaves this screen by popping it from the outer router.
                            fragment.routerFragment?.popFragment()
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    private fun updateToolbar() {
        if (singlePane) {
            val topFragment = getTopBaseFragment()
            // A child fragment may carry its title in its arguments.
            val title = topFragment?.arguments?.getString("title")
            // Example: list plus details gives a count of 2 and shows the back arrow, a list alone
            // gives 1 and clears the icon, and a null container counts as no back.
            val back = containerFragment?.let { it.fragmentCount > 1 } ?: false
            with(binding.toolbar) {
                if (back) {
                    navigationIcon = ResourcesCompat.getDrawable(resources, R.drawable.ic_arrow_back_white_24dp, context.theme)
                }
                else {
                    navigationIcon = null
                }
            }
            // Falls back to the account title when the top child carries no title argument.
            val resultTitle =
                if (title == null || !singlePane && menuFragment?.let { fragment -> fragment.fragmentCount == 1 } == true) {
                    getString(R.string.my_account)
                } else {
                    title
                }
            binding.toolbar.title = resultTitle
        }
    }

    // Keeps the toolbar in sync with the fragment stacks of both panes
    private val fragmentCallback = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
            updateToolbar()
            if (singlePane) {
                // At detach time, a count of 1 in single pane means only the list is left, so the
                // presenter is asked to reload.
                if (containerFragment?.fragmentCount == 1) {
                    dispatch(ScreenEvent.ReloadEvent)
                }
            }
        }
        override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
            updateToolbar()
        }
    }

    @JvmName("topOfPanes")
    private fun getTopBaseFragment(): BaseFragment2? {
        // Prefers the top of the second pane whenever it holds any fragment, then the container's
        // top, else null; updateToolbar and onActivityResult both rely on this order.
        return if (menuFragment?.let { it.fragmentCount > 0 } == true) {
            menuFragment?.topBaseFragment
        } else {
            when {
                containerFragment?.hasFragments() == true -> containerFragment?.topBaseFragment
                else -> null
            }
        }
    }

    override fun isSaveEnabled(): Boolean {
        return true
    }

    override fun onAttach(view: Context) {
        super.onAttach(view)
        // Runs before setupViews, so the factory is ready when the presenter is first read.
        viewModelProvider = (AccountsComponent.Companion.get() as AccountsComponentImpl).accountsViewModelFactory.get()
    }

    override fun onCloseTab() {
        dispatch(ScreenEvent.CancelEvent)
    }

    override fun onReload() {
       dispatch(ScreenEvent.RefreshEvent)
    }

    override fun onSaved() {
        // Skipped while the host is finishing.
        if (isFinishing) {
            return
        }
        // Single pane returns to the list before reloading and forcing a fresh account request.
        if (singlePane) {
            containerFragment?.popToFirstFragment()
        }
        dispatch(ScreenEvent.ReloadEvent)
        contentFragment?.requestAccounts(true)
        contentFragment?.requestAccounts(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The visible child gets the result first, then the presenter receives it as an event.
        getTopBaseFragment()?.onActivityResult(requestCode, resultCode, data)
        dispatch(ScreenEvent.ActivityResultEvent(requestCode, resultCode, data))
    }

    override fun getSelectedService(): Service? {
        return viewModel.service
    }

    override fun onServiceSelected(service: Service) {
        dispatch(ScreenEvent.ServiceSelectedEvent(service))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Matching the adds in setupViews keeps callbacks from piling up across view rebuilds.
        containerFragment?.removeBackStackListener(fragmentCallback)
        menuFragment?.removeBackStackListener(fragmentCallback)
    }

    override fun onResume() {
        super.onResume()
        // Marks the accounts tab as active each time this screen resumes.
        navController.setActiveButton(this, NavigationBarController.ButtonName.ACCOUNTS)
    }

    companion object

}
