package app.articles2

import android.view.View

/**
 * A two-slot row that binds up to two articles of the group.
 */
class TwoColumnTwoArticlesViewHolder(itemView: View) : TwoColumnArticlesHolder(itemView, 2)
