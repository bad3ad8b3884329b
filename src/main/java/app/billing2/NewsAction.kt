/*
 * Defines the closed set of navigation and billing actions that a payment screen can emit. Some
 * actions carry callbacks that the handler must call with a result, such as the chosen Service or
 * the Boolean outcome of an order.
 */
package app.billing2

import android.app.Activity
import com.android.billingclient.api.Purchase
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import com.evsanor.pressreader.android.core.catalog.bundles.NewspaperBundleInfo
import com.evsanor.pressreader.android.core.purchase.BundleProduct
import com.evsanor.pressreader.android.registration.Subscription

sealed class NewsAction {
  object Back : NewsAction()
  object Dismiss : NewsAction()

  data class SelectService(
    val allServices: List<Service>,
    val callback: (Service) -> Unit,
  ) : NewsAction()

  data class GetThumbnailMetrics(
    val callback: (Activity, Int) -> Unit,
  ) : NewsAction()

  data class DownloadAvailableNewspaper(val getIssuesResponse: GetIssuesResponse) : NewsAction()
  data class OpenAvailableNewspaper(val getIssuesResponse: GetIssuesResponse) : NewsAction()

  /**
   * Only bundleProduct (null), fromTrialBanner (false) and requestCode (2000) have defaults, so
   * every other nullable field must be passed explicitly, even as null.
   */
  data class OpenPaymentConfirmation(
    val bundleProduct: BundleProduct? = null,
    val subscription: Subscription?,
    val bundle: Bundle?,
    val newspaperBundle: NewspaperBundleInfo?,
    val service: Service?,
    val fromTrialBanner: Boolean = false,
    val requestCode: Int = 2000,
    val getIssuesResponse: GetIssuesResponse?,
  ) : NewsAction()

  /**
   * args is fully qualified as android.os.Bundle because the short name Bundle is taken by the
   * imported catalog Bundle.
   */
  data class OpenScreen(
    val screen: AccountScreen,
    val args: android.os.Bundle,
    val requestCode: Int,
  ) : NewsAction()

  data class ShowNetworkError(val callback: () -> Unit) : NewsAction()

  data class Finish(val code: Int) : NewsAction()

  /**
   * item may be null, and it is copied as is onto the loader's purchase field.
   */
  data class StartOrder(
    val getIssuesResponse: GetIssuesResponse,
    val item: Purchase?,
    val completion: (Boolean) -> Unit,
  ) : NewsAction()

  object Reload : NewsAction()

  /** The free trial the user chose has started. */
  object TrialActivated : NewsAction()

  /**
   * Target screens for OpenScreen.
   */
  enum class AccountScreen {
    RegisterAccount,
    AuthorizeAccount,
    Confirmation
  }
}
