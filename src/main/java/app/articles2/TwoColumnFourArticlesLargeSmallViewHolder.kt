/*
 * A four-slot row that binds up to four articles of the group.
 */
package app.articles2

import android.view.View

class TwoColumnFourArticlesLargeSmallViewHolder(itemView: View) : TwoColumnArticlesHolder(itemView, 4)
