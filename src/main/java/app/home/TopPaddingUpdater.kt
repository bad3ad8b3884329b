/*
 * Sets the pager's top padding to the reported height times screen density, keeping its other
 * padding; the width is unused.
 */
package app.home

import androidx.viewpager.widget.ViewPager
import device.DeviceUtils

class TopPaddingUpdater(private val pager: ViewPager) : Function2<Int, Int, Unit> {

    override fun invoke(width: Int, height: Int) {
        pager.run {
            setPadding(paddingStart, (height * DeviceUtils.density).toInt(), paddingEnd, paddingBottom)
        }
    }
}
