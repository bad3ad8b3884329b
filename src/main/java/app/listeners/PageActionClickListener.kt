/*
 * Sends a click to one of seven actions, chosen by variant, and casts the stored target to the
 * matching type; a wrong pairing fails with ClassCastException at click time. Most variants make a
 * single call. Variant 4 reopens the home hub's view model: it publishes Loading, marks the state
 * Opened and subscribes again to favorite-change events.
 */
package app.listeners

import android.view.View
import com.evsanor.pressreader.android.accounts.registration.view.RequestUserInfoView
import com.evsanor.pressreader.android.newspaperview.PageViewToolbar
import java.util.concurrent.TimeUnit
import app.home.HomeFragment
import app.hub.HubClosedStateHandler
import app.hub.HubState
import app.hub.HubViewModel
import app.events.ToolbarItem
import app.events.PublicationFavoriteChangedEvent
import on.EventBus
import app.account.ui2.PaymentOptionsFragment
import app.collections.CollectionsBaseFragment
import app.feed.adapter.CampaignGiftViewHolder
import account.ui.PremiumBannerDelegate
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class PageActionClickListener(where: Any, what: Int) : View.OnClickListener {
    val target: Any
    // selects which kind of target this listener handles
    val variant: Int
    init { this.target = where; this.variant = what }

    override fun onClick(v: View?) {
        when (variant) {
            0 -> (target as RequestUserInfoView).validate()
            1 -> (target as PremiumBannerDelegate).listener?.onAddAccountClicked()
            2 -> (target as PageViewToolbar).postAction(ToolbarItem.ToolbarAction.TextView, null)
            // v!! throws if the click arrives with a null view.
            3 -> (target as CollectionsBaseFragment).handleClick(v!!)
            4 -> {
                val vm = (target as HomeFragment).viewModel
                vm.viewStateLiveData.value = HubState.Loading()
                vm.state = HubViewModel.HubViewState.Opened
                // Clearing first drops any earlier favorite-change subscription, so repeated
                // clicks do not stack handlers.
                vm.disposables.clear()
                val disposables = vm.disposables
                // Events are debounced by one second, so only an event followed by a quiet second
                // reaches HubClosedStateHandler, on the main thread. For example, three changes
                // 200 ms apart give one call about a second after the last change.
                disposables.add(EventBus.get().observe(PublicationFavoriteChangedEvent::class.java)
                    .debounce(1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(HubClosedStateHandler(vm)::invoke)
                )
            }
            5 -> {
                var vm = (target as PaymentOptionsFragment).viewModel
                vm.resetCatalogs()
            }
            else -> (target as CampaignGiftViewHolder).onAction()
        }
    }
}
