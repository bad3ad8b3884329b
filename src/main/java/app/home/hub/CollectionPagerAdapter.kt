/*
 * Turns the top-level entries of an article collection into pager pages, each showing that
 * collection's bookmarks feed. The top-level list is filtered again on every call, so the count,
 * the titles and the page fragments all follow the current collections value.
 */
package app.home.hub

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import app.article.ArticleCollection
import app.obdeto.BookmarksFragment
import com.evsanor.pressreader.android.reading.seltanix.model.Collection

class CollectionPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    var collections: ArticleCollection? = null

    override fun getPageTitle(position: Int): CharSequence {
        // Titles show only the part after the last slash, so "News/World" becomes "World". A null
        // collections value gives an empty title.
        return getTopLevelCollections()?.get(position)?.name?.substringAfterLast('/') ?: ""
    }


    // Collections whose name holds at most one '/'
    fun getTopLevelCollections(): List<Collection>? {
        return collections?.filter { collection ->
            val str = collection.name.filter {
                it == '/'
            }
            str.length <= 1
        }
    }

    override fun getCount(): Int = getTopLevelCollections()?.size ?: 0

    /** Each page is the article feed of one collection. */
    override fun getItem(position: Int): Fragment =
        BookmarksFragment.newInstance(false, null, collections, getTopLevelCollections()?.get(position))
}
