package app.pageloader

import android.view.View
import android.widget.TextView
import issue.layout.Page

internal class TextRowBinder(itemView: View) : PageViewHolder(itemView) {

    /**
     * Hidden when there is no page or its name is just its identifier; otherwise shown only if the
     * linked page has the same name, else INVISIBLE so the row keeps its space.
     */
    override fun bindLabel(page: Page?, tvLabel: TextView) {
        if (page == null || page.name == page.identifier.toString()) {
            tvLabel.visibility = View.GONE
        } else {
            bindText(page, tvLabel)
            // A spread links to its right page, a single page to its left.
            val linked = if (page.layout.isSpread) page.rightPage else page.leftPage

            tvLabel.visibility = if (linked != null && linked.name == page.name) View.VISIBLE else View.INVISIBLE
        }
    }
}
