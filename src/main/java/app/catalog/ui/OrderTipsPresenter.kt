/*
 * Supplies the two order-screen tips to the dialog holder base: which are still pending, how to
 * record them as shown, and how to lay them out in the bottom sheet. Both settings calls pass the
 * autodelivery key as their second argument, so both tips share that grouping. The favorites tip
 * is pinned below the action bar. The autodelivery tip is placed against the subscribe switch's
 * position.
 */
package app.catalog.ui

import android.app.Activity
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.ui.ViewLayoutUtils
import com.appsflyer.R
import com.evsanor.pressreader.android.tooltips.ToolTipView
import com.evsanor.pressreader.android.ui.OrderFragment
import device.DeviceUtils
import tips.DialogHolder
import java.util.ArrayList

internal class OrderTipsPresenter(
        activity: Activity,
        private val fragment: OrderFragment,
        bottomSheet: View,
) : DialogHolder(activity, bottomSheet) {

    /**
     * Both tip keys minus those already dismissed. For example, once the favorites tip is
     * dismissed only the autodelivery key remains, and once both are dismissed the list is empty.
     */
    override fun pendingTips(): List<String> =
        listOf(TIP_FAVORITES_INVISIBILITY, TIP_AUTODELIVERY_INVISIBILITY) - fragment.userSettings.getDismissedTips(TIP_AUTODELIVERY_INVISIBILITY)

    override fun markTipsShown(tips: List<String>) {
        // Uses the same second argument that pendingTips reads with, so both calls address the
        // same stored set.
        fragment.userSettings.addDismissedTips(tips, TIP_AUTODELIVERY_INVISIBILITY)
    }

    override fun bindTips(bottomSheet: View, tips: List<String>) {
        // Action bar height minus five density-scaled pixels, truncated. A height of 112 pixels at
        // density 2 gives 112 - 10 = 102.
        val verticalOffset: Int = (fragment.resources.getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material) - 5 * DeviceUtils.density).toInt()
        // Both tip views must exist in the bottom sheet, or the !! calls throw.
        val favoritesTipsView: ToolTipView? = bottomSheet.findViewById(com.evsanor.zubeteandroid.R.id.tipsFavorites)
        favoritesTipsView!!.textView.setText(com.evsanor.zubeteandroid.R.string.tips_order_favorites_appear_first)
        // Shown only when the favorites tip is pending and the order has favorites. Either
        // condition failing hides it.
        val allHidden: Boolean = !tips.contains(TIP_FAVORITES_INVISIBILITY) || fragment.orderViewModel.hasFavorites().not()
        favoritesTipsView.visibility = if (allHidden) View.GONE else View.VISIBLE
        favoritesTipsView.setArrowVisibility(false, true, false, false)
        (favoritesTipsView.arrowUp.layoutParams as LinearLayout.LayoutParams).gravity = Gravity.RIGHT
        (favoritesTipsView.layoutParams as RelativeLayout.LayoutParams).topMargin = verticalOffset
        val autoDeliveryTipsView: ToolTipView? = bottomSheet.findViewById(com.evsanor.zubeteandroid.R.id.tipsAutodelivery)
        autoDeliveryTipsView!!.textView.setText(com.evsanor.zubeteandroid.R.string.tips_order_autodelivery_download_when_available)
        autoDeliveryTipsView.visibility = if (tips.contains(TIP_AUTODELIVERY_INVISIBILITY)) View.VISIBLE else View.GONE
        val switchRect = Rect()
        val tooltipRect = Rect()
        // With no subscribe switch, both rects stay empty with all-zero bounds.
        fragment.subscribeSwitch?.let { ViewLayoutUtils.computeRect(it, switchRect, tooltipRect) }
        if (!DeviceUtils.isTablet()) {
            // On phones, the text is narrowed to 90% of the switch width and capped at three
            // lines. A 300-pixel switch gives 270.
            autoDeliveryTipsView.textView.width = (switchRect.width() * 0.9f).toInt()
            autoDeliveryTipsView.textView.maxLines = 3
        }
        // Placements are passed in order, Right first, then BottomEnd.
        autoDeliveryTipsView.placeTooltip(ArrayList(), switchRect, tooltipRect,
                arrayOf(ToolTipView.Placement.Right,
                        ToolTipView.Placement.BottomEnd)
        )
    }

    companion object {

        /**
         * Used as a dismissed-tip key and also as the shared second argument of both settings
         * calls.
         */
        private const val TIP_AUTODELIVERY_INVISIBILITY = "order_autodelivery_invisibility"
        const val TIP_FAVORITES_INVISIBILITY = "order_favorites_invisibility"
    }
}
