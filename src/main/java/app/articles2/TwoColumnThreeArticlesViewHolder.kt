package app.articles2

import android.view.View

/**
 * A three-slot row that binds up to three articles of the group.
 */
class TwoColumnThreeArticlesViewHolder(itemView: View) : TwoColumnArticlesHolder(itemView, 3)
