/*
 * Action code picks the target's type and effect: 0 sends Radio to a flow fragment, 1 posts
 * FontIncrease to the navigation panel, any other value acts on a publication details fragment.
 * Without free access, matching bundles become IAP products in a GetIssuesResponse that is handed
 * to the payment options screen, and the subscribe action is recorded. A target of the wrong type
 * throws on the cast.
 */
package app.flow

import android.view.View
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.iap.IapProduct
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.newspaperview.NewspaperViewNavigationPanel
import app.details.observers.PublicationDetailsFragment
import app.di4.AppContainer
import app.events.ToolbarItem
import app.account.dataOf
import androidx.core.os.bundleOf

class SubscribeClickListener(private val target: Any, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> (target as FlowFragment).onToolbarItemClick(ToolbarItem.ToolbarAction.Radio)
            1 -> (target as NewspaperViewNavigationPanel).postAction(ToolbarItem.ToolbarAction.FontIncrease)
            else -> {
                val fragment = target as PublicationDetailsFragment
                // Free access skips payment: a NewspaperInfo titled with the current cid opens
                // straight away.
                if (fragment.appConfig.reading.freeAccess) {
                    val newspaperInfo = NewspaperInfo().apply {
                        this.title = fragment.viewModel.currentCid
                    }
                    fragment.openNewspaper(newspaperInfo, false, true, true)
                } else {
                    val navigationController = AppContainer.getInstance().navigationController
                    val dialogRouter = fragment.dialogRouter
                    val subscribeResponse = GetIssuesResponse().apply {
                        val viewModel = fragment.viewModel
                        val cid = viewModel.currentCid
                        // Bundles that are available for purchase or cover the current publication
                        val bundles: List<Bundle>? = if (cid != null) {
                            viewModel.bundleRepository.bundlesSubject.value.dataOf()?.let { all ->
                                val cids: Collection<String> = listOf(cid)
                                all.filterTo(ArrayList()) {
                                    // && binds tighter than ||, so a bundle passes when it has a
                                    // code and hasAllCids() is true, or when it matches the
                                    // current cid whatever its code.
                                    it.code != null && it.hasAllCids() || it.matchesCids(*cids.toTypedArray())
                                }
                            }
                        } else {
                            null
                        }
                        setIapProducts(bundles?.map {
                            // Only whether periodCount is null matters here: a non-null count
                            // marks the product renewable.
                            IapProduct(
                                name = it.title,
                                sku = it.code,
                                internalBundleId = it.number,
                                isSubscription = it.isFavorite,
                                isNonConsumable = it.isSubscribed,
                                isRenewable = it.periodCount != null,
                                subscriptionStartDate = it.date,
                            )
                        })
                    }

                    navigationController.openPaymentOptions(
                        dialogRouter,
                        bundleOf("get_issues_result" to subscribeResponse)
                    )
                    // The action is saved only on the paid path, after the payment screen is
                    // requested.
                    AppContainer.getInstance().storage.saveAction("subscribe_to_read")
                }
            }
        }
    }
}
