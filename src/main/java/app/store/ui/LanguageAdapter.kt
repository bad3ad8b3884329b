/*
 * Each Language gets a menu_list_item_light row that shows its name. A click sends that language
 * and this adapter's filter to the callback in listener, so the receiver knows which filter the
 * language refines.
 */
package app.store.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.catalog6.Language
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.zubeteandroid.R

/** The languages of a filter, one row each; a click reports the language with the filter. */
class LanguageAdapter(private val data: List<Language>, val filter: NewspaperFilter) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until a screen sets it, and taps are ignored while it is null.
     */
    var listener: LanguageCallback? = null

    interface LanguageCallback {
        fun onLanguageSelected(language: Language, filter: NewspaperFilter)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.menu_list_item_light, parent, false)
        ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val language = data[position]
        holder.itemView.findViewById<TextView>(R.id.title).text = language.name
        // The lambda captures this position's language, so a recycled row reports the language it
        // shows now.
        holder.itemView.setOnClickListener { listener?.onLanguageSelected(language, filter) }
    }

    override fun getItemCount(): Int = data.size
}
