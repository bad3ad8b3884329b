/*
 * Acts as a plain function from a bundle list to a selected, populated bundle list, so it can be
 * passed wherever a (List<Bundle>) -> List<Bundle> is expected. It first selects the matching
 * bundles, then for each one builds a rate-sorted filter, queries the network client from the
 * shared container, converts the raw result to catalog items and appends them to that bundle.
 */
package com.evsanor.pressreader.android.core.catalog.bundles

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.createAllFilter
import com.evsanor.pressreader.android.core.catalog.createTopMagazinesFilter
import com.evsanor.pressreader.android.core.catalog.createTopNewspapersFilter
import com.evsanor.pressreader.android.core.catalog.toCatalogItems
import com.evsanor.pressreader.android.core.catalog.filter
import com.evsanor.pressreader.android.core.catalog.service
import app.di4.AppContainer

// Keeps the bundles with the given ids and fills each with up to 15 titles sorted by rate:
// top titles of the bundle's type when it covers all cids, otherwise titles of its own cids.
class BundleRateFilter(
    private val ids: List<String>,
    private val service: Service
) : (List<Bundle>) -> List<Bundle> {
    override fun invoke(source: List<Bundle>): List<Bundle> {
        val result = mutableListOf<Bundle>()

        // Selection keeps the source order and matches on bundle.number; a bundle repeated in
        // source is kept once per occurrence.
        source.forEach { bundle ->
            if (ids.contains(bundle.number)) {
                result.add(bundle)
            }
        }

        result.forEach { bundle ->
            if (bundle.hasAllCids()) {
                // Bundles of any other type get no filter, so they are returned with their items
                // untouched.
                val filter = when (bundle.type) {
                    Bundle.BundleType.Magazine -> createTopMagazinesFilter(NewspaperFilter.Sort.Rate)
                    Bundle.BundleType.Newspaper -> createTopNewspapersFilter(NewspaperFilter.Sort.Rate)
                    else -> null
                }

                filter?.let { f ->
                    f.service = service
                    val rawItems = AppContainer
                        .peekInstance()
                        .networkClient
                        .filter(filter, null)
                    val items = toCatalogItems(rawItems)

                    // Items are appended, not replaced, on the same Bundle objects the caller
                    // holds; if 40 come back, only the first 15 are added.
                    bundle.items.addAll(items.take(15))
                }
            } else if (bundle.cids.isNotEmpty()) {
                val filter = createAllFilter()
                filter.sort = NewspaperFilter.Sort.Rate
                filter.service = service
                filter.cidList = bundle.cids
                val rawItems = AppContainer
                    .peekInstance()
                    .networkClient
                    .filter(filter, null)
                val items = toCatalogItems(rawItems)

                bundle.items.addAll(items.take(15))
            }
        }
        return result
    }
}
