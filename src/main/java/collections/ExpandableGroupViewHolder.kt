/*
 * Row holder for a collection group, with the group title in titleView. Collapsing shows a down
 * arrow in iconView, and expanding shows an up arrow.
 */
package collections

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.ui.GroupViewHolder
import com.evsanor.zubeteandroid.R

class ExpandableGroupViewHolder(itemView: View) : GroupViewHolder(itemView) {

    val titleView: TextView = itemView.findViewById(R.id.title)
    val iconView: ImageView = itemView.findViewById(R.id.iv_icon)

    override fun collapse() {
        iconView.setImageResource(R.drawable.ic_arrow_down)
    }

    override fun expand() {
        iconView.setImageResource(R.drawable.ic_arrow_up)
    }

    companion object
}
