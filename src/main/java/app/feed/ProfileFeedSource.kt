/*
 * Reads one user profile's article feed from users/{profileId}/feed, one page per loadItems call,
 * sending the previous page's token as a query parameter. Each response sets token and loaded
 * before its items are parsed off the main thread, so loads must run one at a time. reset goes
 * back to the first page, and requestParams carries the profile id as socialProfileId.
 */
package app.feed

import app.feed.rows.FeedItem
import app.profile.UserProfile
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.IOException
import java.net.URLEncoder

/**
 * The articles feed of one user profile, paged by the token of the page before.
 */
class ProfileFeedSource(service: Service?, val profile: UserProfile) : FeedSource(service) {

    var token = ""
    override var loaded = false

    override val sourceId: String
        get() = "profile"

    override val requestParams: HashMap<String, String?>
        get() = hashMapOf("socialProfileId" to profile.profileId)

    override fun reset() {
        loaded = false
        token = ""
        clearAll()
    }

    override fun loadItems(): Observable<List<FeedItem>> {
        // The one-argument URLEncoder.encode uses the platform's default charset.
        return RestRequest(service, "users/${URLEncoder.encode(profile.profileId.toString())}/feed").apply {
            addQueryParameter("token", token)
        }.get()
            .observeOn(Schedulers.computation())
            .flatMapObservable { element ->
                val page = element.asJsonObject
                val items = page.get("Items")
                if (items != null && items.isJsonArray) {
                    val next = page.get("Token")
                    token = if (next == null || next.isJsonNull) "" else next.asString
                    // Either ending stops paging. For example, 15 items with Token "abc" leave
                    // loaded false, and the next call sends token=abc.
                    loaded = token.isEmpty() || items.asJsonArray.size() == 0
                    parseArray(items.asJsonArray).toObservable()
                } else {
                    // Without an Items array the stream fails, and token and loaded keep their
                    // values.
                    Observable.error(IOException("Something went wrong"))
                }
            }
    }
}
