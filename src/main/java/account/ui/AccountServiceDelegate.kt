/*
 * Binds AccountItemPm rows into accounts_list_item. It loads the avatar, fills title and count,
 * and switches between a linked-service look and a plus-button look depending on whether the item
 * has a service. Clicks are wrapped in a ClickHandler of kind 0, which reports the item through
 * this delegate's listener.
 */
package account.ui

import account.ui.AccountListAdapter.AccountListener
import adapters.ItemDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ext.hide
import app.ext.show
import com.bumptech.glide.Glide
import com.evsanor.zubeteandroid.R
import model.AccountItemPm
import model.ServiceModel
import views.inflateView

class AccountServiceDelegate :  ItemDelegate<List<ServiceModel>> {
    var listener: AccountListener? = null

    override fun isForPosition(items: List<ServiceModel>, position: Int): Boolean {
        return items[position] is AccountItemPm
    }

    override fun bindViewHolder(
        items: List<ServiceModel>,
        position: Int,
        holder: RecyclerView.ViewHolder
    ) {
        val item = items[position] as AccountItemPm
        (holder as ServiceViewHolder).apply {
            // Glide loads avatarUrl into the view with a circle crop. Without an avatar, the
            // bundled user_photo drawable is set, which also replaces any image a recycled holder
            // still shows.
            if (item.hasAvatar) {
                Glide.with(avatar)
                    .load(item.avatarUrl)
                    .circleCrop()
                    .into(avatar)
            } else {
                avatar.setImageResource(R.drawable.user_photo)
            }
            title.text = item.title ?: itemView.context.getString(R.string.pressreader_account)
            val service = item.service
            // Example: service "X" with a null count gives contentDescription
            // "ServiceContentDescription_X" and the unregistered text as count, with the avatar
            // shown and the plus button hidden.
            if (service != null) {
                itemView.contentDescription =
                    "ServiceContentDescription_$service"
                count.text = item.count
                    ?: itemView.context.getString(R.string.unregistered)
                plusButton.hide()
                avatar.show()
                count.show()
            } else {
                plusButton.show()
                avatar.hide()
                count.hide()
            }
            itemView.apply {
                // Selected and enabled state are copied from the item on each bind, so recycled
                // views take on the new item's state.
                isSelected = item.selected
                isEnabled = item.enabled
                setOnClickListener(ClickHandler (this@AccountServiceDelegate, item, 0))
            }
        }
    }

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ServiceViewHolder(
            parent.inflateView(R.layout.accounts_list_item)
        )
    }

    class ServiceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: ImageView = view.findViewById(R.id.avatar)
        val title: TextView = view.findViewById(R.id.title)
        val count: TextView = view.findViewById(R.id.count)
        val plusButton: View = view.findViewById(R.id.plus)
    }

}
