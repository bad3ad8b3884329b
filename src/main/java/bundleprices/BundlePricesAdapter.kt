package bundleprices

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.purchase2.BundlePricePresenter
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import com.evsanor.pressreader.android.core.catalog.bundles.NewspaperBundleInfo
import com.evsanor.zubeteandroid.R
import paymentoptions.PaymentOptionsItem

/**
 * The bundle price list: one row per payment option the view model built (a group of bundles,
 * one title's bundle, a single issue, restoring purchases), each bundle with its name and price.
 * The presenter (with its listener and base address) is kept for the screen that owns the list.
 */
class BundlePricesAdapter(val itemPresenter: BundlePricePresenter) : RecyclerView.Adapter<BundlePricesAdapter.Holder>() {
    private var values: List<Any?> = emptyList()

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    fun setValues(items: List<*>?) {
        values = items.orEmpty().filter { it !is PaymentOptionsItem.FooterItem }
        notifyDataSetChanged()
    }

    override fun getItemCount() = values.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(parent.context))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val value = values[position]
        holder.text.text = when (value) {
            is PaymentOptionsItem.RestorePurchasesItem -> holder.text.context.getString(R.string.restore_purchases)
            is PaymentOptionsItem.SingleProductItem -> listOfNotNull(value.getItem().name, value.getItem().productPrice).joinToString(" ")
            is PaymentOptionsItem.NewspaperBundleItem -> line(value.bundle)
            is PaymentOptionsItem.BundlePairItem -> value.items.joinToString("\n") { line(it.first) }
            is PaymentOptionsItem<*> -> value.items.filterIsInstance<Bundle>().joinToString("\n") { line(it) }
            is NewspaperBundleInfo -> if (value.price > 0) "${value.title} ${value.price}" else value.title
            else -> ""
        }
    }

    /** A bundle's name and price: the store's price for its product, else its own. */
    private fun line(bundle: Bundle) =
        listOfNotNull(bundle.title, bundle.iapProduct?.productPrice ?: bundle.label ?: bundle.priceText).joinToString(" ")
}
