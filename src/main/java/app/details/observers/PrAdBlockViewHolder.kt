package app.details.observers

import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * The calendar picks an issue on the issues page (the first one), so its button shows only there.
 */
class PrAdBlockViewHolder(private val owner: PublicationDetailsFragment) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        if (owner.isEnabled) {
            owner.calendarButton?.visibility = if (position == 0) View.VISIBLE else View.GONE
        }
    }
}
