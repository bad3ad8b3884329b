package app.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A plain row holder of an expandable list (a child row under a group header). */
open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
