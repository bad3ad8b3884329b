/*
 * Collections screen variant that hides the back button, title and logo, and sends the
 * open-collection action to a MultipleRssHomeFragment child of the router fragment. That router's
 * publication type picks the target: RSS feed publications open the channels page, and all other
 * types open the collections page. Either way, a child route is first registered on the router's
 * dialog router. Loaded collections trigger no work here.
 */
package app.collections

import android.os.Bundle
import android.view.View
import app.account.Resource
import app.account.data
import app.article.ArticleCollection
import app.home.ChannelsRouteAction
import app.home.CollectionsRouteAction
import app.home.MultipleRssHomeFragment
import config.AppConfiguration
import app.util.addChild
import com.evsanor.zubeteandroid.R

class OemCollectionsFragment : CollectionsBaseFragment() {
    override fun openCollection(view: View) {
        // The cast throws if no MultipleRssHomeFragment child exists or routerFragment is null.
        val router = routerFragment?.fragments2?.firstOrNull { it is MultipleRssHomeFragment } as MultipleRssHomeFragment
        if (router.homeViewModel.publicationType == AppConfiguration.PublicationType.PublicationsRSSFeed) {
            var args: Bundle? = Bundle()
            // The channel list is copied into an ArrayList because putStringArrayList takes one;
            // when channels have no value or data, the key is left out.
            val channelIds = router.homeViewModel.channels.value?.data?.let { ArrayList(
                it
            ) }
            if (channelIds != null) {
                args!!.putStringArrayList("CHANNEL_CIDS", channelIds)
            }
            // With a null dialogRouter the child is not added, yet openChannels still receives the
            // null router.
            router.dialogRouter?.addChild("channels", ChannelsRouteAction(router))
            router.pageController.openChannels(router.dialogRouter, args)
        } else {
            val bundle = Bundle()
            router.dialogRouter?.addChild("collections", CollectionsRouteAction(router))
            router.pageController.openCollections(router.dialogRouter, bundle)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.collection_back).visibility = View.GONE
        view.findViewById<View>(R.id.collection_menu).visibility = if(appConfiguration.features.tabMode == AppConfiguration.TabMode.MULTIPLE_RSS_ONLY_TABS) View.GONE else View.VISIBLE
        view.findViewById<View>(R.id.toolbar_title).visibility = View.GONE
        view.findViewById<View>(R.id.collection_logo).visibility = View.GONE
    }

    override fun onCollectionsLoaded(collectionsResource: Resource<ArticleCollection>) {
    }

    companion object
}
