/*
 * Renders entries of type AccountItemActionPm as an add-account row in the shared
 * accounts_list_item layout, showing only the title and plus button. Clicks go to a
 * MultiClickListener built with this delegate. AccountListAdapter registers it and sends type
 * checks, holder creation and binding through it.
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
import authorization.MultiClickListener
import com.evsanor.zubeteandroid.R
import model.AccountItemActionPm
import model.ServiceModel
import views.inflateView

class AccountActionDelegate : ItemDelegate<List<ServiceModel>> {
    /**
     * Nullable and null until assigned from outside; this file never reads or sets it.
     */
    var listener: AccountListener? = null

    override fun isForPosition(items: List<ServiceModel>, position: Int): Boolean {
        return items[position] is AccountItemActionPm
    }

    override fun bindViewHolder(
        items: List<ServiceModel>,
        position: Int,
        holder: RecyclerView.ViewHolder
    ) {
        // The cast relies on isForPosition having matched this position; binding any other model
        // type here throws ClassCastException.
        val item = items[position] as AccountItemActionPm
        (holder as AccountViewHolder).apply {
            title.text = item.title
            // Visibility is set on every bind because a recycled holder keeps whatever state its
            // previous item left.
            plusButton.show()
            avatar.hide()
            count.hide()
            itemView.setOnClickListener(MultiClickListener(this@AccountActionDelegate, 1))
        }
    }

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return AccountViewHolder(
            parent.inflateView(R.layout.accounts_list_item)
        )
    }

    class AccountViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Views are looked up once per holder, so each bind needs no further findViewById calls.
         */
        val avatar: ImageView = view.findViewById(R.id.avatar)
        val title: TextView = view.findViewById(R.id.title)
        val count: TextView = view.findViewById(R.id.count)
        val plusButton: View = view.findViewById(R.id.plus)

        companion object {
            const val viewType = 0
        }
    }
}
