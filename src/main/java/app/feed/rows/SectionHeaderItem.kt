/*
 * A title row taken from its section, with span size 0 and its own type value.
 */
package app.feed.rows

import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection

class SectionHeaderItem(
    val section: HomeFeedSection
) : TitleFeedItem(title = section.title, spanSize = 0) {

    override fun getType(): Int = 10
}
