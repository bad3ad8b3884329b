/*
 * Forwards the bundle price presenter's user actions to the fragment's view model: thumbnail
 * loads, bundle or product purchases, and refresh. Thumbnail loading is skipped when the fragment
 * has no activity. Purchase calls use requireActivity, which throws IllegalStateException when the
 * fragment is not attached.
 */
package app.account.ui2

import android.graphics.Bitmap
import app.purchase2.BundlePricePresenter
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import com.evsanor.pressreader.android.core.catalog.bundles.NewspaperBundleInfo
import com.evsanor.pressreader.android.iap.IapProduct
import app.imageloader.IssueThumbnailParams

class PurchaseCallbacks(private val fragment: PaymentOptionsFragment): BundlePricePresenter.BundleActions {

    override fun load(params: IssueThumbnailParams, callback: (Bitmap) -> Unit) {
        fragment.activity?.let {
            fragment.viewModel.loadThumbnail(it, params, callback)
        }
    }

    override fun onBundleSelected(bundle: Bundle) {
        // A bundle picked on its own is purchased with null bundle info, while the bundle-info
        // path below passes the selected info.
        fragment.viewModel.startBundlePurchase(fragment.requireActivity(), bundle, null)
    }

    override fun onProductSelected(iapProduct: IapProduct) {
        fragment.viewModel.startProductPurchase(fragment.requireActivity(), iapProduct)
    }

    override fun onBundleInfoSelected(newspaperBundleInfo: NewspaperBundleInfo, bundle: Bundle) {
        fragment.viewModel.startBundlePurchase(fragment.requireActivity(), bundle, newspaperBundleInfo)
    }

    override fun onRefresh() {
        fragment.viewModel.refreshData()
    }
}
