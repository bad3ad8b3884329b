/*
 * Relays a region pick to the filter view's listener, dropping it while no listener is set.
 */
package com.evsanor.pressreader.android.publications.view

import app.store.ui.RegionAdapter
import com.evsanor.pressreader.android.publications.model.Region

class FilterRegionListener(val view: PublicationsFilterView) : RegionAdapter.RegionCallback {
    override fun onRegionSelected(region: Region) {
        view.listener?.onRegionSelected(region)
    }

}
