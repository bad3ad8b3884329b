package app.ui

import android.app.Activity
import android.content.ContextWrapper
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.calendar.CalendarTaskRunnable
import device.DeviceUtils
import com.evsanor.pressreader.android.view.CalendarView
import com.evsanor.zubeteandroid.R

/**
 * Handles the calendar opening
 */
class CalendarPopupClickListener(val showPopup: Boolean, val calendarView: CalendarView) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (showPopup) {
            calendarView.apply {
                // Set the popup width to 8 cells of 44dp, but at least as wide as the anchor
                val popup = WorkaroundPopupWindow(context)
                val rect = Rect()
                // Background padding is added to the width and later offsets the drop-down so the
                // visible edges line up with the anchor.
                popup.background.getPadding(rect)
                // For example at density 2.0: 44 * 2 = 88 px per cell, times 8 = 704 px.
                var width = (44 * DeviceUtils.density).toInt() * 8
                val popUpWidth = (anchorView?.width ?: 0) + rect.left + rect.right
                if (width < popUpWidth) {
                    // Popup not wide enough for anchor so make it wider
                    width = popUpWidth
                }
                // On tablets the popup never occupies more than half the screen width
                if (DeviceUtils.isTablet() && width > (DeviceUtils.getDisplayWidth(context) * 0.5)) {
                    // Tablet cap applied after the anchor minimum, so it wins even if the anchor
                    // is wider.
                    width = (DeviceUtils.getDisplayWidth(context) * 0.5).toInt()
                }
                popup.width = width
                popup.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.drawable_pop_up_bg))
                popup.height = ViewGroup.LayoutParams.WRAP_CONTENT

                // A view can have only one parent, so a reused layout must be detached before
                // becoming the popup content.
                if (calendarLayout == null) {
                    // If the calendar wasn't already created, create it
                    createCalendarLayout()
                } else {
                    // If the calendar was already created, move it from its parent (if necessary) to our popup
                    if (calendarLayout?.parent != null) {
                        (calendarLayout?.parent as? ViewGroup)?.removeView(calendarLayout)
                    }
                }
                popup.contentView = calendarLayout
                popup.isOutsideTouchable = true
                popup.isTouchable = true
                popup.isFocusable = true
                // Calculate the calendar size
                calendarLayout?.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)

                generateSequence(context) { (it as? ContextWrapper)?.baseContext }.filterIsInstance<Activity>().firstOrNull()?.let { activity ->
                    if (DeviceUtils.isTablet()) {
                        // If we're on tablet
                        // Check if the calendar fits above the bottom of the anchor
                        val anchorRect = Rect()
                        ViewLayoutUtils.computeRect(anchorView, anchorRect, Rect(0, 0, activity.window.decorView.width,
                                activity.window.decorView.height))
                        // anchorRect.bottom minus the calendar height below zero means the
                        // calendar would cross the top of the window.
                        if ((anchorRect.bottom - (calendarLayout?.measuredHeight ?: 0)) < 0) {
                            // If it doesn't fit, show it starting at the top of the anchor
                            popup.showAsDropDown(anchorView, -rect.left, -(anchorView?.measuredHeight ?: 0) - rect.top)
                        } else {
                            // Else show it so that it ends at the bottom of the anchor
                            popup.showAsDropDown(anchorView, -rect.left, -(calendarLayout?.measuredHeight ?: 0))
                        }
                    } else {
                        // If we're on phone, show always in the center of the screen
                        popup.showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)
                    }
                }
                // Stored on the calendar view so it can reach and dismiss the popup later.
                calendarData = popup
                post(CalendarTaskRunnable(calendarView, 1))
            }
        }
    }
}
