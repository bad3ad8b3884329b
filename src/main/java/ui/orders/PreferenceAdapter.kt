/*
 * Lists auto-delivery subscriptions as rows with a title and a "language ⋅ country" summary. A
 * tapped row goes through ItemClickListener kind 0 to the optional callback. Diffing treats two
 * entries as the same row when their subscription ids match, and as unchanged when they are equal.
 */
package ui.orders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.subscription3.AutoDeliverySubscription
import app.ui.PublicationsAdapter
import com.evsanor.zubeteandroid.R

class PreferenceAdapter : PublicationsAdapter<AutoDeliverySubscription, PreferenceAdapter.PreferenceViewHolder>(DIFF_CALLBACK) {
    /**
     * The listener reads this field at click time, so a callback set after binding still receives
     * taps; while it is null, taps are ignored.
     */
    var callback: SelectionListener? = null

    interface SelectionListener {
        fun onItemSelected(item: AutoDeliverySubscription)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): PreferenceViewHolder {
        val inflater = LayoutInflater.from(viewGroup.getContext())
        return PreferenceViewHolder(inflater.inflate(R.layout.pr_preference, viewGroup, false))
    }

    override fun onBindViewHolder(viewHolder: PreferenceViewHolder, position: Int) {
        val item = getItem(position)
        val country = viewHolder.titleView
        country.setText(item.title)
        // For example, language "en" and country "CA" show as "en ⋅ CA".
        viewHolder.summaryView.setText(item.language + " ⋅ " + item.country)
        // A new listener is made on each bind so it carries this position's item rather than one
        // from an earlier use of the recycled view.
        viewHolder.itemView.setOnClickListener(ItemClickListener(this, item, 0))
    }

    class PreferenceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val summaryView: TextView

        val titleView: TextView

        init {
            this.titleView = itemView.findViewById<View>(R.id.pref_title) as TextView
            this.summaryView = itemView.findViewById<View>(R.id.pref_summary) as TextView
        }
    }

    companion object {
        val DIFF_CALLBACK: DiffUtil.ItemCallback<AutoDeliverySubscription> = object : DiffUtil.ItemCallback<AutoDeliverySubscription>() {
            override fun areContentsTheSame(s1: AutoDeliverySubscription, s2: AutoDeliverySubscription): Boolean {
                return s1 == s2
            }

            override fun areItemsTheSame(s1: AutoDeliverySubscription, s2: AutoDeliverySubscription): Boolean {
                // A matching id with different contents is shown as an in-place update rather than
                // a removal plus an insertion.
                return s1.subscriptionId == s2.subscriptionId
            }
        }
    }
}
