/*
 * Holds a bundle subscription's status: trial flag, end date, ids, issue date range, balances and
 * superior bundle ids.
 */
package app.bundles

data class BundleStatus(
    val isFreeTrialBundle: Boolean,
    val endDate: Long,
    val bundleId: String,
    val productId: String?,
    val userBundleId: String?,
    val issueStarDate: Long,
    val issueEndDate: Long,
    val initialBalance: String?,
    val currentBalance: String?,
    val superiorBundles: List<String>
){
    // Never assigned, always null
    val productName: String? = null

    /**
     * Written out by hand so that productName, declared in the body and so left out of the
     * generated toString, still appears, listed first.
     */
    override fun toString(): String =
        "BundleStatus(productName=$productName, isFreeTrialBundle=$isFreeTrialBundle, endDate=$endDate, " +
            "bundleId=$bundleId, productId=$productId, userBundleId=$userBundleId, " +
            "issueStarDate=$issueStarDate, issueEndDate=$issueEndDate, initialBalance=$initialBalance, " +
            "currentBalance=$currentBalance, superiorBundles=$superiorBundles)"
}
