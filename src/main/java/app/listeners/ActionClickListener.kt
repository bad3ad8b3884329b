/*
 * Runs one of six click actions, chosen by the integer given at construction, and casts the stored
 * target to the type that action needs. The kind and the target must match, or the first click
 * throws ClassCastException. Kind 0 shows or hides a promo panel and turns an arrow. The other
 * kinds finish a screen, navigate, refresh, close a search or go back.
 */
package app.listeners

import android.animation.ObjectAnimator
import android.view.View
import com.evsanor.pressreader.android.accounts.registration.view.CreateAccountView
import com.evsanor.pressreader.android.search.SearchView
import app.di4.AppContainer
import app.home.HomeFragment
import app.purchase2.BundlePricePresenter
import autotranslate2.AutoTranslateSettingsFragment
import devicemanagement.DeviceManagementFragment

/**
 * Kinds 0 to 4 each have their own target type. Any other value, including a negative one, treats
 * the target as AutoTranslateSettingsFragment.
 */
class ActionClickListener(t: Any, which: Int) : View.OnClickListener {
    // selects which kind of target this listener handles
    val kind: Int
    val target: Any
    init { this.kind = which; this.target = t
    }
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                // promoVisible is true while the container is still GONE, so it names the state
                // the click is about to produce, not the current one.
                val promoVisible = ((target as CreateAccountView).emailPromoContainer
                    .getVisibility() == View.GONE)
                val container = (target as CreateAccountView).emailPromoContainer
                container.setVisibility(if (promoVisible) View.VISIBLE else View.GONE)
                // When the panel opens, the arrow turns from 0 to 180 degrees, and when it closes,
                // from 180 back to 0. For example, a GONE container becomes VISIBLE and the arrow
                // ends at 180.
                val animator = ObjectAnimator.ofFloat(
                    (target as CreateAccountView).arrow,
                    "rotation",
                    if (promoVisible) 0f else 180f,
                    if (promoVisible) 180f else 0f
                )
                // The panel's visibility has already switched, so only the arrow moves during
                // these 200 ms.
                animator.setDuration(200).start()
            }
            1 -> {
                (target as DeviceManagementFragment).finish()
            }
            2 -> {
                val navigationController = AppContainer.get().navigationController
                navigationController.open((target as HomeFragment).routerFragment, false)
            }
            3 -> {
                (target as BundlePricePresenter).listener?.onRefresh()
            }
            4 -> {
                ((target as SearchView).close(true))
            }
            else -> {
                (target as AutoTranslateSettingsFragment).routerFragment?.handleBack()
            }
        }
    }
}
