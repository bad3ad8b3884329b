/*
 * Shows a mixed list of ServiceModel entries by passing view-type lookup, holder creation and
 * binding to a DelegateManager that holds the three injected delegates. ListAdapter keeps
 * currentList and diffs each new list with ItemDiffCallback, so every call reads its position from
 * that same list.
 */
package account.ui

import adapters.DelegateManager
import adapters.ItemDiffCallback
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import model.AccountItemPm
import model.ServiceModel

class AccountListAdapter(
    val premiumBannerDelegate: PremiumBannerDelegate,
    val accountActionDelegate: AccountActionDelegate,
    val accountServiceDelegate: AccountServiceDelegate
) : ListAdapter<ServiceModel, RecyclerView.ViewHolder>(ItemDiffCallback()) {
    private val delegateManager = DelegateManager<List<ServiceModel>>()

    /**
     * Delegates are registered once, in this order, before the adapter can be asked for any view
     * type.
     */
    init {
        delegateManager.addDelegate(premiumBannerDelegate)
        delegateManager.addDelegate(accountServiceDelegate)
        delegateManager.addDelegate(accountActionDelegate)
    }

    override fun getItemViewType(position: Int): Int {
        return delegateManager.findWithViewType(currentList, position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegateManager.bindViewHolder(currentList, position, holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return delegateManager.createViewHolder(parent, viewType)
    }

    /**
     * Callbacks held by each delegate's nullable listener property.
     */
    interface AccountListener {
        fun onBannerClicked()
        fun onAddAccountClicked()
        fun onAccountItemSelected(item: AccountItemPm)
    }

}
