/*
 * Maps a hub newspaper item to its cid, used as the transform when joining cache keys.
 */
package app.hub

import com.evsanor.pressreader.android.publications.model.HubItem

internal object CidSelector : (HubItem.Newspaper) -> String {

    override fun invoke(newspaper: HubItem.Newspaper): String {
        return newspaper.newspaper.cid
    }
}
