/*
 * Checks that BundleRateFilter, invoked as a function on a list, keeps only the bundles whose
 * number it was given. The kept bundles stay in the source list's order, each with an empty items
 * list.
 */
package com.evsanor.pressreader.android.core.catalog.bundles

import com.evsanor.pressreader.android.core.Service
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BundleRateFilterTest {

    private fun bundle(number: String) = Bundle().apply { this.number = number }

    @Test
    fun onlyTheOfferedBundlesStayInTheServerOrder() {
        val source = listOf(bundle("3"), bundle("1"), bundle("2"))

        val kept = BundleRateFilter(listOf("2", "3"), Service())(source)

        // Source order 3, 1, 2 with offered numbers 2 and 3 gives 3 then 2: the filter follows the
        // source order, not the offered order.
        assertEquals(listOf("3", "2"), kept.map { it.number })
        assertTrue(kept.all { it.items.isEmpty() })
        // An empty list of offered numbers keeps nothing.
        assertTrue(BundleRateFilter(emptyList(), Service())(source).isEmpty())
    }
}
