package lp

import android.view.View
import androidx.viewpager2.widget.ViewPager2

/**
 * Moves the pager to a page: smoothly when a positive duration is given, at once otherwise. The
 * anchor, when given, is the view the move started from and gets the accessibility focus after it.
 */
fun ViewPager2.scrollToPage(anchor: View?, position: Int, duration: Int) {
    setCurrentItem(position, duration > 0)
    anchor?.sendAccessibilityEvent(android.view.accessibility.AccessibilityEvent.TYPE_VIEW_FOCUSED)
}
