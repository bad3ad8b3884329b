package app.pageloader

import android.view.View
import android.widget.TextView
import issue.layout.Page

internal class TextRowBinder(itemView: View) : PageViewHolder(itemView) {

    /**
     * Hidden when there is no page or its name is just its number; otherwise shown only if the
     * linked page has the same id, else INVISIBLE so the row keeps its space.
     */
    override fun bindLabel(page: Page?, tvLabel: TextView) {
        if (page == null || page.id == page.number.toString()) {
            tvLabel.visibility = View.GONE
        } else {
            bindText(page, tvLabel)
            // In right-to-left issues the earlier page in reading order is the next page.
            val linked = if (page.issue!!.isRightToLeft()) page.next else page.previous

            tvLabel.visibility = if (linked != null && linked.id == page.id) View.VISIBLE else View.INVISIBLE
        }
    }
}
