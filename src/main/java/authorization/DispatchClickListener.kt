/*
 * Routes one click handler to one of nine actions, picked by the integer kind given at
 * construction. Each branch casts target to the type it expects and then calls it, so the caller
 * must pair kind and target correctly or the click throws ClassCastException. Any kind outside 0
 * to 7 falls through to the settings-item branch.
 */
package authorization

import android.os.Bundle
import android.view.View
import com.evsanor.pressreader.android.accounts.registration.view.RequestUserInfoView
import com.evsanor.pressreader.android.newspaperview.PageViewToolbar
import com.evsanor.pressreader.android.pageslider.PageSliderPageView
import com.evsanor.pressreader.android.settings.ui.view.SettingsItemView
import app.account.Resource
import app.billing2.NewsAction
import app.events.ToolbarItem
import app.account.ui2.PaymentOptionsFragment
import app.collections.CollectionsBaseFragment
import app.pageloader.PageSliderPagesAdapter
import app.articles.FeedAdapter
import com.evsanor.pressreader.android.ui.OrderFragment

class DispatchClickListener(
    private val target: Any,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(kind) {
            0 -> {
                target as AuthorizationFragment
                // The with block puts the companion object in scope, so members declared there
                // resolve inside it.
                with(AuthorizationFragment) {
                    target.finishWithResult(2, false)
                }
            }
            1 -> {
                target as RequestUserInfoView
                target.presenter.retry()
            }
            2 -> {
                target as PageViewToolbar
                target.postAction(ToolbarItem.ToolbarAction.Radio, null)
            }
            3 -> {
                target as CollectionsBaseFragment
                with(CollectionsBaseFragment) {
                    target.viewModel.run {
                        // Posts an empty resource ahead of loadProfile, so the old profile value
                        // is replaced before the reload begins.
                        profileState.postValue(Resource.EmptyResource())
                        loadProfile()
                    }
                }
            }
            4 -> {
                target as OrderFragment
                with(OrderFragment) {
                    // routerFragment may be null, in which case the click does nothing.
                    target.routerFragment?.handleBack()
                }
            }
            5 -> {
                target as PaymentOptionsFragment
                with(PaymentOptionsFragment) {
                    // Opens the account authorization screen with return_to_payment set true and
                    // request code 2002, so the result can be matched back to this request.
                    target.viewModel.postEvent(NewsAction.OpenScreen(
                        screen = NewsAction.AccountScreen.AuthorizeAccount,
                        args = Bundle().apply {putBoolean(
                            "return_to_payment", true)},
                        requestCode = 2002
                    ))
                }
            }
            6 -> {
                target as PageSliderPagesAdapter
                // Here the page comes from the clicked view, not the target: v must be a
                // PageSliderPageView, and a null or other view throws.
                target.onPageSelected(v as PageSliderPageView)
            }
            7 -> {
                target as FeedAdapter
                target.refresh()
            }
            else -> {
                target as SettingsItemView
                // A null clickAction leaves the click with no effect.
                target.clickAction?.invoke()
            }
        }
    }
}
