package app.layout2

import android.view.View
import navigation.RegionsState
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.RegionsInfo
import publications.hub.CollectionSource

/**
 * Click listener for region filter items: emits a regions filter event and then clears it.
 */
class RegionFilterClickListener(
    private val regionsInfo: RegionsInfo?,
    private val model: CollectionSource,
    private val filter: NewspaperFilter
) : View.OnClickListener {
    /**
     * A null regions info makes the click do nothing.
     */
    override fun onClick(view: View?) {
        regionsInfo?.let { regionsInfo ->
            model.load().setValue(RegionsState(filter, regionsInfo, view!!))
            model.load().setValue(null)
        }
    }
}
