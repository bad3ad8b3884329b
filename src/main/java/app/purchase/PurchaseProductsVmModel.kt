/*
 * Display values for one product, where balance, renewal date, end date and period may be null.
 */
package app.purchase

data class PurchaseProductsVmModel(
    val id: Int,
    val productName: String,
    val balance: String?,
    val renewalDate: String?,
    val endDate: String?,
    val period: String?,
    val backArchive: String
)
