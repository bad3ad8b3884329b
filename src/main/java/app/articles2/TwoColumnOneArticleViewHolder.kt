package app.articles2

import android.view.View

/**
 * A one-slot row where only the group's first article is bound.
 */
class TwoColumnOneArticleViewHolder(itemView: View) : TwoColumnArticlesHolder(itemView, 1)
