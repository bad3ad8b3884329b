package app.feed.adapter

import android.view.View

/** An article row of the home feed in its own layout. */
class HomefeedSmallViewHolder(itemView: View) : ArticleViewHolder(itemView)
