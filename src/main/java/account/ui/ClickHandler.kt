/*
 * Because owner and item are typed Any, a kind that does not match their real types fails with
 * ClassCastException when the view is clicked, not when the handler is built. With kind 0, nothing
 * happens if the delegate's listener is null.
 */
package account.ui

import android.view.View
import app.seltanix.collections.BookmarkCollectionsAdapter
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import model.AccountItemPm

// Shared click listener: kind 0 selects an account item, any other kind opens a collection.
internal class ClickHandler(private val owner:Any, private val item:Any, private val kind:Int) : android.view.View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind){
            0 -> {
                val delegate = owner as AccountServiceDelegate
                val accountItem = item as AccountItemPm
                delegate.listener?.onAccountItemSelected(accountItem)
            }
            else -> {
                val holder = owner as BookmarkCollectionsAdapter.CollectionViewHolder
                val collection = item as Collection
                holder.onCollectionSelected(collection)
            }
        }
    }
}
