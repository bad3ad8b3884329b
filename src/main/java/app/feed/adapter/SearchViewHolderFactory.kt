/*
 * Chooses the holder for each search-list row, using the tablet flag to pick the article layout
 * and passing other types to BlockViewHolderFactory.
 */
package app.feed.adapter

import android.view.ViewGroup

class SearchViewHolderFactory(private val tablet: Boolean) :
    BlockViewHolderFactory() {
    override fun createViewHolder(parent: ViewGroup?, viewType: Int): ParallaxViewHolder<*> {
        // 2 and 101..106 are article rows, 1 is a section header
        when (viewType) {
            2,
            101,
            102,
            103,
            104,
            105,
            106
            -> return if (tablet) {
                TabletArticleViewHolder.create(parent)
            } else {
                PhoneArticleViewHolder.create(parent)
            }
            1 -> return SectionHeaderViewHolder.create(parent)
        }
        // A null result from the base factory throws here because of the non-null assertion.
        return super.createViewHolder(parent, viewType)!!
    }
}
