package banner

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItem

/**
 * What the publications hub shows: its banners and sections, the newspapers of its filter and,
 * per newspaper cid, the newspapers loaded for that section.
 */
class BannerData @JvmOverloads constructor(
    @JvmField var source: Any? = null,
    @JvmField var filter: NewspaperFilter? = null,
    @JvmField var banners: List<HubItem> = emptyList(),
    @JvmField var items: List<HubItem.Newspaper> = emptyList()
) {
    @JvmField var sections: List<HubItem> = emptyList()
    @JvmField var issues: List<HubItem.Newspaper> = emptyList()
    @JvmField val newspapersByCid: MutableMap<String, List<HubItem.Newspaper>> = HashMap()
    @JvmField var latestIssues = false
    @JvmField var cid: String? = null
    /** Whether the row shows one title for all its publications. */
    @JvmField var title = false
    @JvmField var idObject: Any? = null
    /** Shown when items is empty. */
    @JvmField var fallbackNewspapers: List<HubItem.Newspaper> = emptyList()

    val newspapers: List<HubItem.Newspaper> get() = items
}
