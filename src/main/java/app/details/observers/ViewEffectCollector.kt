/*
 * Collects one-shot actions from the hub view model while the owner is resumed and carries out
 * each one against the fragment. collectViewEffects restarts collection on every return to RESUMED
 * and hands each action to handleViewEffect. handleViewEffect logs the action's class name, then
 * dispatches by action type to filter opening, search, issue opening, documents, deep links,
 * product pages, trial dialogs, notification setup or the hot spot icon. Because collection runs
 * only while RESUMED, calls such as getString and startActivity happen while the fragment is
 * attached.
 */
package app.details.observers

import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.books.flow.DialogLauncher
import app.di4.AppContainer
import androidx.core.os.bundleOf
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.zubeteandroid.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import logging.Logger
import publications.hub.PublicationsHubViewModel2
import java.text.SimpleDateFormat
import java.util.Locale

suspend fun collectViewEffects(
    lifecycleOwner: LifecycleOwner,
    viewEffectFlow: Flow<PublicationsHubViewModel2.Action>,
    hubFragment: PublicationsFragment2
) {
    lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        viewEffectFlow.collectLatest {
            handleViewEffect(it, hubFragment)
        }
    }
}

private fun handleViewEffect(
    viewEffect: PublicationsHubViewModel2.Action,
    hubFragment: PublicationsFragment2
) {
    val message = "PublicationsHubFragment: processViewEffect " + viewEffect::class.java.canonicalName
    Logger.log(message)

    when (viewEffect) {
        is PublicationsHubViewModel2.Action.FilterClicked -> {
            hubFragment.openFilter(viewEffect.filter, null)
        }
        is PublicationsHubViewModel2.Action.SearchClicked -> {
            val filter = viewEffect.filter
            // When the parent fragment is a FilterHost, it receives the selected filter. Only
            // without such a parent is search opened through the page controller.
            val listener = hubFragment.parentFragment as? PublicationsFilterFragment.FilterHost
            if (listener != null) {
                listener.onFilterSelected(filter)
            } else {
                // A filter with no cid and an empty cidList counts as a magazine search. For
                // example, cid null with cidList [] gives true, while any set cid gives false.
                val isMagazineSearch = filter.cid == null && filter.cidList.isEmpty()
                hubFragment.pageController.openSearch(
                    hubFragment.mainRouter,
                    filter,
                    isMagazineSearch,
                    ""
                )
            }
        }
        is PublicationsHubViewModel2.Action.OpenOrder -> {

            // A service name is passed only when the filter lists exactly one service. No services
            // or several services give null.
            val service = viewEffect.filter?.services?.singleOrNull()?.name
            // The date is formatted as yyyy-MM-dd only when the filter's mode is Recently, and
            // Locale.US keeps the digits ASCII whatever the device locale is. With any other mode
            // or no filter, null is passed.
            val date = viewEffect.date?.let {
                val filter = viewEffect.filter
                if (it != null && filter != null && NewspaperFilter.Mode.Recently == filter.mode) {
                    SimpleDateFormat("yyyy-MM-dd", Locale.US).format(it)
                } else {
                    null
                }
            }

            hubFragment.navigator.openIssue(
                hubFragment.dialogRouter,
                viewEffect.cid,
                service,
                date,
                -1
            )
        }
        is PublicationsHubViewModel2.Action.OpenDocument -> {
            DialogLauncher.openDocument(hubFragment.activityAsBase, viewEffect.document)
        }
        is PublicationsHubViewModel2.Action.OpenDeepLink -> {
            val deepLink = viewEffect.link
            // When a deep link is present, routing goes through the favorites store. Otherwise the
            // raw url is handed to whatever activity handles ACTION_VIEW.
            if (deepLink != null) {
                AppContainer
                    .peekInstance()
                    .favoritesStore
                    .openDeepLink(hubFragment.routerFragment, hubFragment.dialogRouter, deepLink)
            } else {
                hubFragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(viewEffect.url)))
            }
        }
        is PublicationsHubViewModel2.Action.OpenProduct -> {
            val productId = viewEffect.productId
            val showPurchasedDialog = viewEffect.showPurchasedDialog

            // When showPurchasedDialog is set, only the eligibility alert appears. Otherwise the
            // premium landing page opens with is_long true and the product id.
            if (showPurchasedDialog) {
                val title = hubFragment.getString(R.string.trial_error_eligibility_title)
                val message = hubFragment.getString(R.string.trial_error_eligibility_product)
                hubFragment.showAlertDialog(title, message, null)
            } else {
                hubFragment.navigator.openPremiumLanding(
                    hubFragment.dialogRouter,
                    bundleOf(
                        "is_long" to true,
                        "product_id" to productId
                    )
                )
            }
        }
        is PublicationsHubViewModel2.Action.OpenFreeTrial -> {
            val eligible = viewEffect.eligible
            val isPremiumUser = viewEffect.isPremium

            val title = hubFragment.getString(R.string.trial_error_eligibility_title)
            // Premium status is checked first, so a premium user sees the unlimited message even
            // when eligible. Non-premium eligible users get the long dialog, and everyone else
            // gets a yes/no prompt.
            if (isPremiumUser) {
                val message = hubFragment.getString(R.string.trial_error_eligibility_unlimited)
                val subMessage = hubFragment.getString(R.string.trial_error_eligibility_unlimited_start_exploring)
                hubFragment.showAlertDialog(title, message + "\n" + subMessage, null)
            } else if (eligible) {
                hubFragment.showLongDialog()
            } else {
                // No prompt appears if the fragment has no activity. Yes is handled by
                // DialogClickListener2 with 0, and No just dismisses the dialog.
                hubFragment.activity?.let { context ->
                    val message = hubFragment.getString(R.string.trial_error_eligibility)
                    AlertDialog.Builder(context)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(
                            R.string.btn_yes,
                            DialogClickListener2(hubFragment, 0)
                        )
                        .setNegativeButton(
                            R.string.btn_no,
                            { dialog, _ -> dialog.dismiss() }
                        )
                        .show()
                }

            }
        }
        is PublicationsHubViewModel2.Action.RequestNotificationPermission -> {
            AppContainer
                .peekInstance()
                .favoritesStore
                .openDefaultDialog(hubFragment.dialogRouter)
        }
        is PublicationsHubViewModel2.Action.MirovikStatusChanged -> {
            // The status is paired with false. When hotSpotButton is null, nothing happens.
            hubFragment.hotSpotButton?.updateIcon(android.util.Pair(viewEffect.status, false))
        }
    }
}
