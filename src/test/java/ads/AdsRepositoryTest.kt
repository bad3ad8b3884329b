/*
 * Tests the ad repository over a fixed list of placements written through ConfigSaver. The first
 * test shows that with ads on, a newly built repository loads the saved list in the background; it
 * is polled until its map is non-empty. The second shows the lookup rules on the repository that
 * was saved into, and that with ads off a new repository stays empty even though a saved list
 * exists.
 */
package ads

import app.ads.PlaceholderAdFactory
import app.di4.AppContainer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdsRepositoryTest {
    private val context = RuntimeEnvironment.getApplication()
    private val config = AppContainer.getInstance().appConfiguration
    private fun repository() = AdsRepository(context, config, AppContainer.getInstance().serviceManager)

    /**
     * ARTICLE/TOP appears twice, so the lookups can show that the first entry, u2, wins over u3.
     */
    private val placements = listOf(
        AdConfig.InlineAdConfig("u1", Placement.HOME, AdPosition.INLINE, 3),
        AdConfig.BasicAdConfig("u2", Placement.ARTICLE, AdPosition.TOP),
        AdConfig.BasicAdConfig("u3", Placement.ARTICLE, AdPosition.TOP),
        AdConfig.InterstitialAdConfig("u4", Placement.ARTICLE, AdPosition.INTERSTITIAL, 1, 4, 2, listOf(300 to 250, 320 to 480))
    )

    /**
     * The ads flag lives on the process-wide container, so every test ends with it off again.
     */
    @After
    fun tearDown() { config.adsFlags.enabled = false }

    @Test
    fun savedPlacementsAreReloadedWhenAdsAreOnAndShownByThePlaceholder() {
        // The list is written before ads are on, so the repository built next can only get it from
        // what was saved.
        ConfigSaver(repository())(placements)
        config.adsFlags.enabled = true

        val repository = repository()
        val deadline = System.currentTimeMillis() + 10_000
        // Loading is asynchronous: checks every 20 ms, for up to ten seconds, until the config map
        // holds something.
        while (repository.configSubject.value!!.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)

        val inline = repository.findAd<AdConfig.InlineAdConfig>(Placement.HOME, AdPosition.INLINE)!!
        assertEquals(3, inline.inlinePosition)
        val interstitial = repository.findAd<AdConfig.InterstitialAdConfig>(Placement.ARTICLE, AdPosition.INTERSTITIAL)!!
        assertEquals(listOf(300 to 250, 320 to 480), interstitial.interstitialSizes)
        assertNotNull(PlaceholderAdFactory().createView(context, inline))
    }

    @Test
    fun lookupsTakeTheFirstMatchCountOnlyConfiguredPlacementsAndAdsOffLoadNothing() {
        val saved = repository()
        ConfigSaver(saved)(placements)

        // With ads off, ConfigSaver's call alone fills this repository's lookups; no reload is
        // involved.
        assertEquals("u2", saved.findAd<AdConfig>(Placement.ARTICLE, AdPosition.TOP)!!.unitId)
        assertNull(saved.findAd<AdConfig>(Placement.EXPLORE, AdPosition.TOP))
        // Of the three pairs asked, ARTICLE/TOP and HOME/INLINE are configured and ARTICLE/BOTTOM
        // is not, giving 2; the two ARTICLE/TOP entries count once, so counting is per pair.
        assertEquals(2, saved.countAds(Placement.ARTICLE to AdPosition.TOP, Placement.ARTICLE to AdPosition.BOTTOM, Placement.HOME to AdPosition.INLINE))
        assertEquals(listOf("u1"), saved.getInlineAdsIfExists<AdConfig>(Placement.HOME).map { it.unitId })

        // Leaves time for any background load to finish before the new repository's map is checked
        // as empty.
        Thread.sleep(200)
        assertEquals(emptyMap<Placement, List<AdConfig>>(), repository().configSubject.value)
    }
}
