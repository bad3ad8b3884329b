/*
 * Keeps only the in-app products whose sku is in the verified list, changing the status's own list
 * in place and returning that same status.
 */
package app.catalog.ui

import app.issueaccess.IssueAccessStatus

internal class FilterVerifiedProductsLambda(
    private val issueAccessStatus: IssueAccessStatus,
) : Function1<List<String>, IssueAccessStatus> {
    override fun invoke(verifiedIapProduct: List<String>): IssueAccessStatus {
        with(issueAccessStatus) {
            // The survivors are copied out before the clear, so skus a, b, c with verified [b]
            // leave only b.
            val verified = iapProducts.filter { verifiedIapProduct.contains(it.sku) }
            (iapProducts as MutableList).clear()
            (iapProducts as MutableList).addAll(verified)
        }
        return issueAccessStatus
    }
}
