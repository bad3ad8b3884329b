/*
 * Turns issue items into product rows, joining each item with the matching bundle status from the
 * user's subscription state. The list map stores that state in account first. The single-item map
 * then reads it to build the balance, period, date and archive texts.
 */
package app.subscription2

import android.content.Context

import app.account.SubscriptionState
import issues.IssueItem
import app.mappers.BaseMapper
import app.purchase.PurchaseProductsVmModel
import app.bundles.BundleStatus

import com.evsanor.pressreader.android.core.purchase.BundleProduct
import com.evsanor.zubeteandroid.R

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SubscriptionInfoMapper(val context: Context) : BaseMapper() {
    /**
     * Set by the list map. While it is null, every item gets no balance, no end date and an
     * unlimited archive.
     */
    var account: SubscriptionState? = null
    val dateFormat = SimpleDateFormat("dd MMMM yyyy, hh:mm", Locale.getDefault())

    override fun map(from: Any): Any {
        from as IssueItem
        val bundleStatus = account?.items?.filterIsInstance<BundleStatus>()?.firstOrNull { it.userBundleId == from.id.toString() }
        // Balance text appears only when initialBalance is present and not "0". For example,
        // current "3" and initial "10" fill balance_description with 3 and 10.
        val plan = if ((bundleStatus?.initialBalance ?: "0") != "0") {
            context.getString(
                R.string.balance_description,
                bundleStatus?.currentBalance,
                bundleStatus?.initialBalance
            )
        } else {
            null
        }
        // Only the Days and Months units give a period; any other unit leaves it null.
        val period = when (from.product.duration.unit) {
            BundleProduct.Duration.DurationUnit.Days -> context.getString(R.string.period_daily)
            BundleProduct.Duration.DurationUnit.Months -> context.getString(R.string.period_monthly)
            else -> null
        }
        // The archive reads unlimited when there is no status, or when the current time in
        // milliseconds exceeds the start date by more than 863913600. Otherwise it shows that
        // start date, formatted.
        val backIssuesArchive = if(bundleStatus==null || (Date().time - bundleStatus.issueStarDate) > 863913600L) {
            context.getString(R.string.back_issue_archive_unlimited)
        } else {
            (bundleStatus?.issueStarDate?.let { dateFormat.format(Date(it)) }
                ?: context.getString(R.string.back_issue_archive_unlimited))
        }
        return PurchaseProductsVmModel(
            id = from.id,
            productName = from.product.name,
            balance = plan,
            renewalDate = from.date?.let { dateFormat.format(it) },
            endDate = bundleStatus?.endDate?.let { dateFormat.format(it) },
            period = period?.replaceFirstChar { it.titlecase(Locale.getDefault()) },
            backArchive = backIssuesArchive
        )

    }

    /** The product rows of items, read against the user's subscription state. */
    fun map(items: List<IssueItem>, account: SubscriptionState): List<PurchaseProductsVmModel> {
        this.account = account
        return items.map { map(it) as PurchaseProductsVmModel }
    }
}
