package bundleprices

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.purchase2.BundlePricePresenter
import com.evsanor.pressreader.android.core.catalog.bundles.NewspaperBundleInfo

/**
 * The bundle price list: one row per title of the bundles, its name and price. The presenter
 * (with its listener and base address) is kept for the screen that owns the list.
 */
class BundlePricesAdapter(val itemPresenter: BundlePricePresenter) : RecyclerView.Adapter<BundlePricesAdapter.Holder>() {
    private var values: List<NewspaperBundleInfo> = emptyList()

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    fun setValues(items: List<NewspaperBundleInfo>?) {
        values = items.orEmpty()
        notifyDataSetChanged()
    }

    override fun getItemCount() = values.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(parent.context))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val info = values[position]
        holder.text.text = if (info.price > 0) "${info.title} ${info.price}" else info.title
    }
}
