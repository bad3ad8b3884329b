/*
 * RecyclerView adapter over a flat list of suggestion items. Header items use the title layout and
 * all other items use the suggestion layout. Both layouts must contain a TextView with id title,
 * which onBindViewHolder fills. Clicks on named items go to both optional listeners,
 * onSuggestionClickListener first and then listener. update replaces the whole list and redraws
 * it.
 */
package app.store.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.catalog6.SuggestionItem
import com.evsanor.zubeteandroid.R

/**
 * Adapter of the search suggestions: section titles (history, stories, trending) over the
 * suggested names; a click on a name hands it on with whether it came from the history.
 */
class SuggestionView(private var items: List<SuggestionItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The ordinals are the view type codes that getItemViewType returns and onCreateViewHolder
     * checks.
     */
    enum class ItemType { Title, Suggestion }

    interface SuggestionCallback {
        fun onSuggestionClicked(name: String, fromHistory: Boolean)
        fun onSuggestionsDismissed()
    }

    interface OnSuggestionClickListener {
        fun onSuggestionClick(name: String, fromHistory: Boolean)
    }

    var listener: SuggestionCallback? = null
    var onSuggestionClickListener: OnSuggestionClickListener? = null

    fun update(items: List<SuggestionItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int =
        if (items[position] is SuggestionItem.SuggestionHeader) ItemType.Title.ordinal else ItemType.Suggestion.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == ItemType.Title.ordinal) R.layout.search_suggestion_title else R.layout.search_suggestion_item
        // An anonymous holder is enough because each bind looks up the title view again.
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val text = holder.itemView.findViewById<TextView>(R.id.title)
        when (val item = items[position]) {
            is SuggestionItem.NamedSuggestionItem -> {
                text.text = item.name
                // The click listener is set again on every bind, so a recycled row reports the
                // item now bound to it rather than an earlier one.
                holder.itemView.setOnClickListener {
                    val fromHistory = item is SuggestionItem.HistoryItem
                    onSuggestionClickListener?.onSuggestionClick(item.name, fromHistory)
                    listener?.onSuggestionClicked(item.name, fromHistory)
                }
            }
            SuggestionItem.HistoryHeader -> text.setText(R.string.p4_suggestions_history)
            SuggestionItem.StoryHeader -> text.setText(R.string.p4_suggestions_stories)
            SuggestionItem.TrendingHeader -> text.setText(R.string.p4_suggestions_trending)
            else -> text.text = ""
        }
    }
}
