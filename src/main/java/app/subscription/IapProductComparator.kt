/*
 * Swaps the arguments to compareValues, so orderPriority 5 sorts before 2. Null products throw.
 */
package app.subscription

import com.evsanor.pressreader.android.iap.IapProduct

// Sorts products by descending priority
class IapProductComparator : Comparator<IapProduct> {
    override fun compare(o1: IapProduct?, o2: IapProduct?): Int = compareValues(o2!!.orderPriority, o1!!.orderPriority)
}
