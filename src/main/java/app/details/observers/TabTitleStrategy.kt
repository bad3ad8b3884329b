/*
 * A TabLayoutMediator calls this strategy once for each page to give that tab its title from a
 * string resource.
 */
package app.details.observers

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.evsanor.pressreader.android.publications.adapter.SearchPagerAdapter
import com.evsanor.zubeteandroid.R

/**
 * Names each tab after the content filter of its page, in the adapter's filter order.
 */
class TabTitleStrategy(private val adapter: SearchPagerAdapter) : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        tab.setText(
            when (adapter.filters.toList()[position]) {
                SearchPagerAdapter.ContentFilter.All -> R.string.all
                SearchPagerAdapter.ContentFilter.Publications -> R.string.search_tab_publications
                SearchPagerAdapter.ContentFilter.Books -> R.string.books
                SearchPagerAdapter.ContentFilter.Articles -> R.string.stories
                SearchPagerAdapter.ContentFilter.Interests -> R.string.search_tab_interests
            }
        )
    }
}
