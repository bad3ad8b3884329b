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
 * The bundle price list: one row per choice of the payment options the view model built (each
 * bundle of a group, one title's bundle, a single issue, restoring purchases), each bundle with its
 * name and price. A row's tap goes to the presenter's listener (a bundle, a title's bundle, a
 * product, or a refresh that restores purchases); the presenter (with its base address) is kept for
 * the screen that owns the list.
 */
class BundlePricesAdapter(val itemPresenter: BundlePricePresenter) : RecyclerView.Adapter<BundlePricesAdapter.Holder>() {
    private var values: List<Any?> = emptyList()

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    fun setValues(items: List<*>?) {
        values = items.orEmpty().filter { it !is PaymentOptionsItem.FooterItem }.flatMap { item ->
            when (item) {
                // A group's bundles are each a row of their own, so each can be chosen.
                is PaymentOptionsItem.BundlePairItem -> item.items
                is PaymentOptionsItem.BundleItem -> item.items
                is PaymentOptionsItem.PrimaryBundleItem -> item.items
                else -> listOf(item)
            }
        }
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
            is Pair<*, *> -> line(value.first as Bundle)
            is Bundle -> line(value)
            is NewspaperBundleInfo -> if (value.price > 0) "${value.title} ${value.price}" else value.title
            else -> ""
        }
        holder.text.setOnClickListener { choose(value) }
    }

    private fun choose(value: Any?) {
        val listener = itemPresenter.listener ?: return
        when (value) {
            is PaymentOptionsItem.RestorePurchasesItem -> listener.onRefresh()
            is PaymentOptionsItem.SingleProductItem -> listener.onProductSelected(value.getItem())
            is PaymentOptionsItem.NewspaperBundleItem -> listener.onBundleInfoSelected(value.getItem(), value.bundle)
            is Pair<*, *> -> listener.onBundleInfoSelected(value.second as NewspaperBundleInfo, value.first as Bundle)
            is Bundle -> listener.onBundleSelected(value)
        }
    }

    /** A bundle's name and price: the store's price for its product, else its own. */
    private fun line(bundle: Bundle) =
        listOfNotNull(bundle.title, bundle.iapProduct?.productPrice ?: bundle.label ?: bundle.priceText).joinToString(" ")
}
