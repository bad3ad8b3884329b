/*
 * Copies each search query into the bundle adapter's presenter baseUrl; a null query throws on !!.
 */
package app.account.ui2

import bundleprices.BundlePricesAdapter

class SearchQueryUpdater(private val fragment: PaymentOptionsFragment) : (String?) -> Unit {
    override fun invoke(query: String?) {
        (fragment.recyclerView?.adapter as? BundlePricesAdapter)?.itemPresenter?.baseUrl =
            query!!
    }
}
