/*
 * Row holder that exposes the title text view found in its item view.
 */
package collections

import android.view.View
import android.widget.TextView
import app.ui.BaseViewHolder
import com.evsanor.zubeteandroid.R

class TitleViewHolder(itemView: View) : BaseViewHolder(itemView) {

    companion object

    val titleView: TextView = itemView.findViewById(R.id.title)
}
