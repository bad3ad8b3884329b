/*
 * Turns bundle prices into button labels with a per-period suffix and an optional savings note,
 * and sends button taps to a BundleActions listener. populateButtons fills a holder's buttons from
 * bundles sorted by period, pairing each with a price entry by index. bindButton labels a single
 * button for a chosen issue. Both use formatPrice, which wraps the price in a string resource for
 * its period; populateButtons also uses savingsText, which compares a period price with a base
 * price.
 */
package app.purchase2

import android.content.Context
import android.view.View
import app.account.PublicationPeriod
import app.onboarding2.ThumbnailHelper
import app.storage2.PriceFormatter
import com.google.android.material.button.MaterialButton
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import com.evsanor.pressreader.android.core.catalog.bundles.NewspaperBundleInfo
import com.evsanor.pressreader.android.iap.IapProduct
import com.evsanor.zubeteandroid.R
import java.text.SimpleDateFormat
import java.util.Locale

class BundlePricePresenter(var baseUrl: String) {

    var listener: BundleActions? = null
    val dateFormat = SimpleDateFormat("EEE, MMM d, yyyy", Locale.getDefault())
    val billingHelper = ThumbnailHelper()

    fun populateButtons(
        publicationsInGroup: MutableList<Bundle>,
        prices: MutableList<Pair<Int, Float>>,
        selectedDateIndex: Pair<Int, Float>,
        holder: BundleButtonsHolder,
        context: Context
    ) {
        // The holder is sized to the bundle count before the loop runs over its children, so
        // prices needs at least that many entries.
        holder.setButtonCount(publicationsInGroup.size)
        val sortedPublicationsInGroup = publicationsInGroup.sortedWith(BundleTypeComparator())
        for (i in 0 until holder.buttonContainer.childCount) {
            // Prices are read by the same index as the sorted list, so entry i must belong to the
            // i-th bundle after sorting.
            val publication = sortedPublicationsInGroup[i]
            val price = prices[i]
            val currencyCode =
                publication.iapProduct?.currency ?: publication.coverUrl // as for bundles publication.cover is currencyCode
            // selectedDateIndex acts as the base price in savingsText, and each bundle's own price
            // pair acts as the selected period.
            val savingsString = savingsText(context, price, selectedDateIndex, currencyCode)

            val button: MaterialButton = holder.buttonContainer.getChildAt(i) as MaterialButton
            button.visibility = View.VISIBLE

            // The price text uses the IAP product's raw price first, then the bundle label, then
            // the bundle's own price formatted with coverUrl as the currency.
            val priceFormatted = publication.iapProduct?.let {
                PriceFormatter.formatRawPrice(it.priceRaw, it.currency)
            } ?: publication.label ?: PriceFormatter.formatter.format(publication.price, publication.coverUrl)

            val priceString = formatPrice(button.context, publication, priceFormatted, savingsString)

            button.text = priceString
            // The listener is read at click time, so one set after binding still gets the tap;
            // while it is null the tap does nothing.
            button.setOnClickListener { listener?.onBundleSelected(publication) }
        }
    }

    /**
     * Only the button selected for its group gets the period suffix and savings text; other
     * buttons show the bare price. Unlike populateButtons, the fallback price here is the chosen
     * issue's price, and the bundle label is never used.
     */
    fun bindButton(
        button: MaterialButton, publication: Bundle, chosenIssue: NewspaperBundleInfo, isSelectedForGroup: Boolean,
        savingsString: String
    ) {
        button.visibility = View.VISIBLE

        val text = if (isSelectedForGroup) {
            val priceAndDescriptionString: String = publication.iapProduct?.let {
                PriceFormatter.formatRawPrice(it.priceRaw, it.currency)
            } ?: PriceFormatter.formatter.format(chosenIssue.price, publication.coverUrl)
            formatPrice(button.context, publication, priceAndDescriptionString, savingsString)
        } else {
            publication.iapProduct?.let {
                PriceFormatter.formatRawPrice(it.priceRaw, it.currency)
            } ?: PriceFormatter.formatter.format(chosenIssue.price, publication.coverUrl)
        }

        button.text = text
        button.setOnClickListener { listener?.onBundleInfoSelected(chosenIssue, publication) }
    }

    fun formatPrice(
        context: Context,
        publication: Bundle,
        priceString: String,
        savingsString: String
    ): String {
        // Each period uses its own string resource with the price as the only argument; any other
        // period shows the price unchanged.
        val priceAndDescriptionString: String = when (publication.publicationPeriod) {
            PublicationPeriod.Yearly -> String.format(
                Locale.US,
                context.resources.getString(R.string.bundle_price_per_year),
                priceString
            )
            PublicationPeriod.HalfYearly -> String.format(
                Locale.US,
                context.resources.getString(R.string.bundle_price_per_half_year),
                priceString
            )
            PublicationPeriod.Quarterly -> String.format(
                Locale.US,
                context.resources.getString(R.string.bundle_price_per_quarter),
                priceString
            )
            PublicationPeriod.Monthly -> String.format(
                Locale.US,
                context.resources.getString(R.string.bundle_price_per_month),
                priceString
            )
            PublicationPeriod.BiWeekly -> String.format(
                Locale.US,
                context.resources.getString(R.string.bundle_price_per_bi_week),
                priceString
            )
            PublicationPeriod.Weekly -> String.format(
                Locale.US,
                context.resources.getString(R.string.bundle_price_per_week),
                priceString
            )
            // the month count is filled in first, leaving a "%s" placeholder for the price
            PublicationPeriod.Months -> String.format(
                Locale.US,
                String.format(
                    context.resources.getString(R.string.bundle_price_per_amount_months),
                    "%s",
                    publication.periodCount
                ),
                priceString
            )
            PublicationPeriod.BiYearly -> String.format(
                Locale.US,
                context.resources.getString(R.string.bundle_price_per_bi_year),
                priceString
            )
            else -> String.format(Locale.US, "%s", priceString)
        }
        // The savings note is appended after a space only when it is not empty.
        return if (savingsString.isEmpty()) priceAndDescriptionString else "$priceAndDescriptionString $savingsString"
    }

    fun savingsText(
        context: Context, selectedPeriodPrice: Pair<Int, Float>, baseDurationPrice: Pair<Int, Float>,
        currencyCode: String?
    ): String {

        // countChanges is the selected count minus the base count.
        val countChanges = (selectedPeriodPrice.first - baseDurationPrice.first).toFloat()
        // No saving is shown unless the base unit price times the count difference is greater than
        // the selected price. When it is, the saving is the base unit price times the full
        // selected count minus the selected price. Example: base (1, 10f) and selected (12, 100f)
        // give 10·11 − 100 = 10 > 0, so the saving is 10·12 − 100 = 20.
        val savings =
            if (baseDurationPrice.second * countChanges - selectedPeriodPrice.second <= 0) {
                -1f
            } else {
                baseDurationPrice.second * selectedPeriodPrice.first.toFloat() - selectedPeriodPrice.second
            }

        // The amount is formatted in the default locale, while the surrounding template is
        // formatted with Locale.US.
        val savingsString: String = if (savings > 0) {
            String.format(
                Locale.US,
                context.resources.getString(
                    R.string.bundle_price_save
                ),
                PriceFormatter.formatter.formatSavings(savings, currencyCode, Locale.getDefault())
            )
        } else {
            ""
        }
        return savingsString
    }

    /**
     * Sorts bundles by publicationPeriod ordinal in descending order, so the period declared last
     * in the enum comes first.
     */
    class BundleTypeComparator : Comparator<Bundle> {
        override fun compare(
            o1: Bundle,
            o2: Bundle
        ): Int =
            o2.publicationPeriod.ordinal.compareTo(o1.publicationPeriod.ordinal) // reversed order
    }

    /**
     * Within this class, only onBundleSelected and onBundleInfoSelected are ever called.
     */
    interface BundleActions : ThumbnailHelper.Loader {

        fun onRefresh()

        fun onBundleSelected(bundle: Bundle)

        fun onProductSelected(product: IapProduct)

        fun onBundleInfoSelected(bundleContent: NewspaperBundleInfo, bundle: Bundle)
    }
}
