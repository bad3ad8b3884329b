/*
 * Routes Rx callbacks to unrelated targets through one class, with an integer variant choosing
 * what the target is cast to and what is done with the value. For variant 0, accept takes an
 * access result and, using the order state and app configuration, loads the issue, shows a dialog
 * or opens a subscription page. The other variants forward the value to a view model, a dialog, a
 * deep-link opener or a plain action. The target passed in must match the type its variant casts
 * to, or the call throws.
 */
package app.account

import android.graphics.Bitmap
import android.text.TextUtils
import app.di4.AppContainer
import app.navigation.BaseRouter
import app.radio.ui.RadioViewModel
import app.radio.ui.RadioViewState
import app.auth.AuthDialog
import app.translation.CollectionSelectDialog
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import com.evsanor.zubeteandroid.R

/**
 * accept and apply read the variant separately, so variant 0 means an order helper in accept but a
 * function in apply.
 */
class DispatchingCallback(private val target: Any, private val variant: Int) : io.reactivex.rxjava3.functions.Consumer<Any>, io.reactivex.rxjava3.functions.Function<Any, Any> {
    override fun accept(o: Any) {
        when(variant) {
            0 -> (target as OrderHelper).run {
                val accessGranted = o as Boolean
                val productSubInfo = orderState.selectedIssue
                // Starts false and is shared by both buttons of whichever dialog below is shown,
                // so its two listeners see the same state.
                val dialogShowing = ValueHolder(false)

                // Branches are tried in order and the first match wins, so missing data is caught
                // before the access flag is trusted.
                when {
                    productSubInfo == null || orderState.selectedService == null -> {
                        if (!activity.isFinishing) {
                            androidx.appcompat.app.AlertDialog.Builder(activity)
                                    .setTitle(R.string.error_dialog_title)
                                    .setMessage(R.string.error_contacting_server)
                                    .setPositiveButton(R.string.btn_retry, GuardedConfirmListener(this, dialogShowing))
                                    .setNegativeButton(R.string.btn_cancel, GuardedDismissListener(this, dialogShowing))
                                    .show()
                        }
                    }
                    // Granted access loads the issue at once and skips every subscription check
                    // below.
                    accessGranted -> loadIssueAsync()
                    // productSubInfo is non-null from here on. Example: gracePeriodDays 3, active,
                    // not currently active, unlocked, purchase enabled shows the status dialog
                    // with 3 in its last row; with gracePeriodDays 0 the next branch loads the
                    // issue because active is true.
                    productSubInfo.gracePeriodDays > 0
                            && productSubInfo.active
                            && !productSubInfo.isCurrentlyActive()
                            && !appConfiguration.accountState.isLocked
                            && appConfiguration.subscription.isPurchaseEnabled -> {
                        // Two rows, each a label and a value separated by two tabs, with a blank
                        // line between rows.
                        val message = activity.getString(R.string.subscription_plan) + "\t\t" +
                                activity.getString(R.string.trial_subscription) + "\n\n" +
                                activity.getString(R.string.remaining_credits) + "\t\t" +
                                activity.getString(R.string.remaining_credits_format, productSubInfo.gracePeriodDays)

                        if (!activity.isFinishing) {
                            androidx.appcompat.app.AlertDialog.Builder(activity)
                                    .setTitle(activity.getString(R.string.account_status))
                                    .setMessage(message)
                                    .setCancelable(true)
                                    .setPositiveButton(activity.getString(R.string.btn_confirm), GuardedRetryListener(this, dialogShowing))
                                    .setNegativeButton(activity.getString(R.string.btn_cancel), GuardedCancelListener(this, dialogShowing))
                                    .show()
                        }
                    }
                    productSubInfo.isTypeOne
                            || productSubInfo.active
                            || isSubscriptionValid -> loadIssueAsync()
                    // A non-empty token is shown as the message first, then a non-empty
                    // subscription link opens, and otherwise the inactive dialog appears; a
                    // finishing activity gets none of these.
                    !activity.isFinishing -> when {
                        !TextUtils.isEmpty(productSubInfo.token) -> showMessage(productSubInfo.token)
                        appConfiguration.subscription.link.url.isNotEmpty() -> router.openSubscriptionUrl(
                                activity, appConfiguration.subscription.link.url)
                        else -> androidx.appcompat.app.AlertDialog.Builder(activity)
                                .setTitle(activity.getString(R.string.account_status))
                                .setMessage(activity.getString(R.string.dlg_inactive_subscription))
                                .setPositiveButton(activity.getString(R.string.btn_ok), GuardedCloseListener(this, dialogShowing))
                                .show()
                    }
                }
            }
            1 -> (target as RadioViewModel).run {
                sendState(RadioViewState.ArticleImageChanged(o as Bitmap))
            }
            2 -> (target as CollectionSelectDialog).showError(o as Throwable)
            3 -> (target as AuthDialog).run {
                o as ValueHolder<*>
                // A holder with a null value is ignored; a non-null value must be a DeepLinkItem.
                if (o.value != null) {
                    val dialog = this
                    // Both router fragments come from the dialog's context and go with the item to
                    // the deep-link opener.
                    val itemActivity = BaseRouter.getPrimaryRouterFragment(dialog.context)
                    val itemContext = BaseRouter.getRouterFragment(dialog.context)
                    AppContainer.peekInstance().favoritesStore.openDeepLink(itemActivity, itemContext, o.value as DeepLinkItem)
                }
            }
            else -> (target as io.reactivex.rxjava3.functions.Action).run()
        }
    }

    /**
     * Variants 0 to 2 call a function target and cast its result; any other variant loads the
     * issue named in a page set JSON.
     */
    override fun apply(o: Any): Any {
        return when(variant) {
            // A result that is not an ObservableSource fails here with a ClassCastException rather
            // than later in the stream.
            0 -> (target as (Any) -> Any).invoke(o) as io.reactivex.rxjava3.core.ObservableSource<*>
            1 -> (target as (Any) -> Any).invoke(o) as io.reactivex.rxjava3.core.SingleSource<*>
            2 -> (target as (Any) -> Any).invoke(o) as io.reactivex.rxjava3.core.SingleSource<*>
            else -> {
                val service = target as Service
                // The input must be a JSON object, or asJsonObject throws.
                val data = (o as com.google.gson.JsonElement).asJsonObject
                // Throws if the JSON lacks an "issue" string field; the page set's issue is then
                // loaded, whose "Newspaper" object tells the reading direction.
                com.evsanor.pressreader.android.core.net.RestRequest(service, String.format("v1/issues/%s", data.get("issue").asString)).get()
            }
        }
    }
}
