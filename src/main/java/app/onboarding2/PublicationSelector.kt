/*
 * Holds an optional listener and a thumbnail helper for publication cells. updateSelection marks a
 * cell selected only when a listener exists and reports the item as selected.
 */
package app.onboarding2

import app.account.IssueSummary
import com.evsanor.pressreader.android.onboarding.PublicationCell

open class PublicationSelector {

    var thumbnails = ThumbnailHelper()
    var listener: Listener? = null

    open fun bind(cell: PublicationCell, item: IssueSummary) {
        throw NullPointerException()
    }

    fun updateSelection(cell: PublicationCell, item: IssueSummary) {
        val listener = this.listener
        cell.setSelected(if (listener != null) listener.isSelected(item) else false)
    }

    /**
     * Extends ThumbnailHelper.Loader, so one object can answer selection queries, receive taps and
     * load thumbnails.
     */
    interface Listener : ThumbnailHelper.Loader {
        fun isSelected(item: IssueSummary): Boolean
        fun onPublicationTapped(item: IssueSummary)
    }
}
