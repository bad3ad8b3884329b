/*
 * Turns a popup menu choice into an add or remove product action for the provider's id. Item ids
 * other than 1 and 2 do nothing.
 */
package account

import account.AccountsIntentBase.AddProductAction
import account.AccountsIntentBase.RemoveProductAction
import android.view.MenuItem
import android.widget.PopupMenu
import app.auth.AccountAction

class MenuItemClickListener(private val owner: AccountDetailsFragment, private val provider: AccountAction) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            1 -> owner.dispatchAction(AddProductAction(provider.id))
            2 -> owner.dispatchAction(RemoveProductAction(provider.id))
        }
        // The click is reported as handled for every item, including ids that matched no branch.
        return true
    }
}
