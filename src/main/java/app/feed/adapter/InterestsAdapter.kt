/*
 * Shows the saved interest strings as plain TextView rows, one per interest, in sorted order.
 */
package app.feed.adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.di4.AppContainer

/** The reader's interests, one chip each, in the interests row of the home feed. */
class InterestsAdapter(private val interestsLayout: InterestsSectionViewHolder) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Re-read from preferences on each access, so both the count and the binding follow the
     * current set. A missing set gives an empty list, and {"tech","art"} becomes ["art","tech"].
     */
    private val interests: List<String>
        get() = AppContainer.peekInstance().userSettings.preferences.getStringSet("interests", emptySet())?.sorted() ?: emptyList()

    override fun getItemCount(): Int = interests.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(parent.context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = interests[position]
    }
}
