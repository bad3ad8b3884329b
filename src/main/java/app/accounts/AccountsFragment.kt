/*
 * Shows the account list in a RecyclerView and turns clicks into AccountsEvent intents for the
 * accounts view model. The view model factory and adapter are built in onAttach, so setupViews,
 * which makes this fragment the listener of the adapter's three delegates, depends on onAttach
 * having run first. State and effects are collected while resumed. Each rendered state replaces
 * the list and records selectionPending, and the next requestAccounts copies that flag into the
 * view model before sending a load.
 */
package app.accounts

import account.ui.AccountActionDelegate
import account.ui.AccountListAdapter
import account.ui.AccountServiceDelegate
import account.ui.PremiumBannerDelegate
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import app.viewer.BaseBindingFragment
import com.evsanor.pressreader.android.accounts.databinding.FragmentAccountsMenuBinding
import com.evsanor.pressreader.android.core.Service
import inject.AccountsComponent
import model.ServiceItem

class AccountsFragment: BaseBindingFragment<FragmentAccountsMenuBinding>(), AccountListAdapter.AccountListener {

    lateinit var viewModelProvider: ViewModelProvider.Factory

    internal val viewModel by viewModels<AccountsMenuViewModel> { viewModelProvider }

    /**
     * Holds the last rendered selectionPending; it starts false, so the first load from setupViews
     * passes false to skipServiceLookup.
     */
    var selectionPending = false

    lateinit var accountsMenuAdapter: AccountListAdapter

    override fun onAttach(context: Context) {
        super.onAttach(context)
        viewModelProvider = AccountsComponent.get().viewModelFactoryProvider.get()
        accountsMenuAdapter = AccountListAdapter(
            PremiumBannerDelegate(),
            AccountActionDelegate(),
            AccountServiceDelegate()
        )
    }

    override fun onDestroyView() {
        with(binding) {
            // The adapter is a field that outlives the view, so it is detached here and attached
            // again by the next setupViews.
            rvAccounts.adapter = null
        }
        super.onDestroyView()
    }

    override fun setupViews(binding: FragmentAccountsMenuBinding): Unit = with(binding) {
        with(accountsMenuAdapter) {
            premiumBannerDelegate.listener = this@AccountsFragment
            accountActionDelegate.listener = this@AccountsFragment
            accountServiceDelegate.listener = this@AccountsFragment
        }
        binding.rvAccounts.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
        binding.rvAccounts.adapter = accountsMenuAdapter

        // State and effects run in separate coroutines on the view lifecycle scope, so both stop
        // when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            ResumedStateCollector(viewLifecycleOwner, viewModel.readOnlyState, this@AccountsFragment).collect()
        }
        viewLifecycleOwner.lifecycleScope.launch {
            ResumedEventCollector(viewLifecycleOwner, viewModel.effectFlow, this@AccountsFragment).collect()
        }
        requestAccounts(true)
    }

    private fun render(uiState: AccountsMenuUiState) {
        selectionPending = uiState.selectionPending
        accountsMenuAdapter.submitList(uiState.items)
    }

    // The accounts host is the grandparent fragment.
    override fun onAccountItemSelected(item: ServiceItem) {
        // Items without a service, or a grandparent that is not an AccountsHost, are ignored
        // without any feedback.
        item.service?.let { (parentFragment?.parentFragment as? AccountsHost)?.onServiceSelected(it) }
    }

    override fun onBannerClicked() {
        viewModel.setAction(AccountsEvent.ClearSelection)
    }

    override fun onAddAccountClicked() {
        viewModel.setAction(AccountsEvent.RetryLoad)
    }

    fun requestAccounts(resetSelected: Boolean) {
        // The flag is set before the load is sent, so it is already in place when the view model
        // receives the intent.
        viewModel.skipServiceLookup = selectionPending
        viewModel.setAction(
            AccountsEvent.LoadAccounts(
                resetSelected = resetSelected
            )
        )
    }

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentAccountsMenuBinding get() =
        FragmentAccountsMenuBinding::inflate

    /**
     * Callbacks for the grandparent fragment; this class calls only onServiceSelected.
     */
    interface AccountsHost {
        fun getSelectedService(): Service?
        fun onServiceSelected(service: Service)
        fun onCloseTab()
        fun onReload()
    }
}
