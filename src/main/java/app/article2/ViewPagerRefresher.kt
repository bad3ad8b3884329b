package app.article2

import lp.scrollToPage
import app.ui.binding.IncludeBinding

/**
 * Scrolls the included article pager to the position it is called with.
 */
class ViewPagerRefresher(val owner: IncludeBinding) : (Int, Int) -> Unit {
    override fun invoke(itemCount: Int, pos: Int) {
        owner.articleContent.pager.scrollToPage(null, pos, 7)
    }
}
