/*
 * Turns a purchase info response into an IssueAccessStatus. Credits come from the user-bundles
 * children, the access flags and price come from the issue element, and each child of products is
 * mapped to an IapProduct.
 */
package account2

import app.issueaccess.IssueAccessStatus
import app.xml.XmlNode
import com.evsanor.pressreader.android.iap.IapProduct

class PurchaseInfoParser {
    /**
     * Parses services purchase info response.
     */
    fun parsePurchaseInfo(node: XmlNode): IssueAccessStatus {
        // Parse user bundles
        val nonZeroBundles = node.getChildByName("user-bundles").children
            .filter { it.attributes.containsKey("balance") && it.attributes["is-expired"] == "0" }

        // Search for credits balance for selected service
        val balance: Int = if (nonZeroBundles.isNotEmpty()) {
            // Only the first unexpired bundle that has a balance counts, and a non-numeric balance
            // makes toInt throw NumberFormatException.
            nonZeroBundles.first().attributes["balance"]?.toInt() ?: 0
        } else {
            0
        }
        // This is true whenever such a bundle exists, even when its balance is 0.
        val creditsExist = nonZeroBundles.isNotEmpty()
        val result = node.getChildByName("issue").attributes["result"]
        // A result of "0" sets canDownloadIssue and "10" sets canLogIn; any other or missing
        // result leaves both false.
        val canDownloadIssue = result == "0"
        val canLogIn = result == "10"
        // A missing attribute yields an empty string.
        val formattedPrice = node.getChildByName("issue").attributes["price-formatted"].orEmpty()

        // Parse IAP products
        val iapProducts = node.getChildByName("products")
            .children // contains info about product
            .map {
                val attributes = it.attributes
                // Each Boolean flag is true only for the exact value "1".
                IapProduct(
                    attributes["product-name"],
                    attributes["sku"],
                    attributes["is-subscription"] == "1",
                    attributes["non-consumable"] == "1",
                    attributes["is-renewable"] == "1",
                    attributes["back-issues"],
                    attributes["internal-bundle-id"]
                )
            }
            .toList()

        return IssueAccessStatus(
            canDownloadIssue,
            canLogIn,
            iapProducts,
            balance,
            creditsExist,
            formattedPrice
        )
    }
}
