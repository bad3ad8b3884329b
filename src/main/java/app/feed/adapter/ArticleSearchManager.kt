package app.feed.adapter

import android.view.View

/** The "continue" row of a home feed section: its heading opens the rest of the section. */
class ArticleSearchManager(itemView: View) : HomefeedSectionViewHolder(itemView)
