/*
 * Dispatches a click by the type fixed at construction and casts the untyped target to the class
 * each branch needs, so a target of the wrong class throws ClassCastException on click. Types 0, 1
 * and 2 have their own branches, and every other value reaches the OrderFragment branch.
 */
package app.fragment.listeners

import account.AccountDetailsFragment
import android.view.View
import android.widget.SeekBar
import app.pelridor.ArticleListener
import com.evsanor.pressreader.android.ui.OrderFragment
import app.di4.AppContainer
import reading.TextSizeSettings

/**
 * Shared OnClickListener; [type] selects which action is run on [target].
 */
class MultiActionClickListener(
    val target: Any,
    private val type: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> with(target as MoreFragment) {
                val url = appState.accountSettings.customerServiceUrl
                if (url.isEmpty()) { // no URL configured: open the account details instead
                    with(childRouterFragment) {
                        popToFirstFragment()
                        // The two flags passed are always opposites, both derived from
                        // isMasterDetail.
                        pushFragment(
                            AccountDetailsFragment.newInstance(
                                getSelectedService()?.serviceId,
                                !isMasterDetail,
                                isMasterDetail
                            )
                        )
                    }
                } else {
                    pageController.openUrl(
                        routerFragment?.activity,
                        url
                    )
                }
            }
            1 -> with(target as SeekBar) {
                TextSizeSettings.reset()
                // Integer division: with max 20, half is 10, so a stored text scale of 0 sets
                // progress 10 and a scale of -3 sets 7, which puts scale zero at mid-bar.
                val half = (max + 1) / 2
                progress = AppContainer.peekInstance().userPreferences.getTextScale() + half
            }
            2 -> {
                (target as ArticleListener).onLoadingChanged(false)
            }
            else ->  with(target as OrderFragment) { orderIfValid() }
        }
    }
}
