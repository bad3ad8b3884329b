/*
 * Handles clicks for three unrelated actions chosen by flags, with owner and param cast to the
 * types that case expects. Flag 0 opens a two-item dropdown (edit and auto-cleanup) under the menu
 * icon of a library see-all screen, flag 1 starts an in-app purchase from the payment options
 * screen, and any other value opens an article video's external URL. An owner or param of the
 * wrong type for the given flag throws ClassCastException when the click happens.
 */
package app.fragments

import android.view.View
import device.DeviceUtils
import app.di4.AppContainer
import logging.Logger
import app.subscription.PaymentOptionsFragment
import app.ui.DropdownPopup
import com.evsanor.pressreader.android.iap.IapProduct
import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView
import com.evsanor.zubeteandroid.R
import issue.layout.ArticleVideoLayout
import menu.MenuAdapter
import menu.MenuItem2

class ActionClickListener(val owner: Any?, val param: Any?, val flags: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (flags) {
            0 -> {
                val anchor = owner as View
                val fragment = param as MyLibrarySeeAllFragment
                val dropdown = DropdownPopup.create(anchor.context)
                val items = ArrayList<MenuItem2>()

                var item: MenuItem2 = MenuItem2(0, R.drawable.i_edit_dark, anchor.context.getString(R.string.edit), null, MenuEditItemListener(dropdown, fragment))
                item.layoutId = R.layout.menu_list_item_light
                items.add(item)

                item = MenuItem2(R.drawable.am_removeissues, anchor.context.getString(R.string.pref_cleanup), null, false, MenuCleanupItemListener(dropdown, fragment))
                val mUserPreferences = AppContainer.peekInstance().userPreferences
                val days = mUserPreferences.getAutoCleanupPeriod()
                // A stored period of -1 means cleanup is off; any other value is shown as the
                // number of days kept, so 7 fills the keep-back-issues text with 7.
                item.subtitle = if (days == -1)
                    anchor.context.getString(R.string.cleanup_never)
                else
                    anchor.context.getString(R.string.keep_back_issues, days)
                item.layoutId = R.layout.menu_list_item_light
                items.add(item)
                dropdown.setAdapter(MenuAdapter(anchor.context, items))
                dropdown.anchorView = anchor.findViewById<View>(R.id.menu)
                // The offset is the icon size in dp scaled to pixels, so with density 2.0 the
                // dropdown shifts by 32 px.
                dropdown.setHorizontalOffset((HAMBURGER_ICON_SIZE * DeviceUtils.density).toInt())
                dropdown.show()
            }
            1 -> {
                val fragment = owner as PaymentOptionsFragment
                val product = param as IapProduct
                // Exceptions from starting the purchase are logged and swallowed instead of
                // escaping the click handler.
                try {
                    fragment.viewModel.startProductPurchase(fragment.requireActivity(), product)
                } catch (e: Exception) {
                    Logger.instance.log(e)
                }

            }
            else -> (owner as ArticleDetailsView).openExternalUrl((param as ArticleVideoLayout).articleVideo);
        }
    }

    companion object {
        private val HAMBURGER_ICON_SIZE = 16
    }
}
