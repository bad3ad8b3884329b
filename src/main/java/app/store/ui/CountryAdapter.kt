/*
 * Each Country gets a menu_list_item_light row that shows its name. A click is handled by a
 * CountryClickListener made from this adapter and that country. OnCountryClickListener is the
 * callback shape that carries a country together with the adapter's filter.
 */
package app.store.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.catalog6.Country
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.zubeteandroid.R

/** The countries of a filter, one row each; a click reports the country with the filter. */
class CountryAdapter(private val data: List<Country>, val filter: NewspaperFilter) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var listener: OnCountryClickListener? = null

    interface OnCountryClickListener {
        fun onCountryClick(country: Country, filter: NewspaperFilter)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.menu_list_item_light, parent, false)
        ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val country = data[position]
        holder.itemView.findViewById<TextView>(R.id.title).text = country.name
        // A new listener on each bind keeps a recycled row tied to the country it now shows, not
        // the one it showed before.
        holder.itemView.setOnClickListener(CountryClickListener(this, country))
    }

    override fun getItemCount(): Int = data.size
}
