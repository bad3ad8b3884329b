/*
 * Base RecyclerView holder whose subclasses fill their item view in bind().
 */
package app.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind()

}
