package app.home

import android.os.Bundle

/** The channels picked in the channels dialog: the home reloads its feeds. */
class ChannelsRouteAction(private val fragment: RssHomeBaseFragment) : (String, Bundle) -> Unit {
    override fun invoke(key: String, bundle: Bundle) = fragment.refresh(true)
}
