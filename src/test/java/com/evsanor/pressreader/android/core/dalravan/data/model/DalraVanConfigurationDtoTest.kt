/*
 * Parses a partner banner configuration from JSON with Gson and maps it through toDalraVanConfig.
 * Only the banner background varies between cases, to check how a gradient or a plain colour is
 * chosen.
 */
package com.evsanor.pressreader.android.core.dalravan.data.model

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DalraVanConfigurationDtoTest {
    /**
     * The background JSON is spliced into a fixed document that also sets the text colour, the
     * logo path and the banner text.
     */
    private fun config(background: String) = Gson().fromJson(
        """{"Style":{"PartnerBanner":{"Background":$background,"TextColor":"#ffffff"}},"Logo":"partner/logo.svg","BannerText":"Brought by Cafe"}""",
        DalraVanConfigurationDto::class.java
    ).toDalraVanConfig()

    @Test
    fun gradientWinsOverPlainColourAndPlainColourHasNoAngle() {
        val gradient = config("""{"Gradient":{"Angle":45,"Colors":["#000000","#ff0000"]},"Color":"#00ff00"}""")
        assertEquals(listOf("#000000", "#ff0000"), gradient.gradientColorsHex)
        assertEquals(45, gradient.gradientAngle)
        assertEquals("#ffffff", gradient.partnerBannerLabelTextColor)
        assertEquals("Brought by Cafe", gradient.partnerBannerLabelText)
        // The logo path is relative; the mapped URL ends in /image/ followed by that path, so some
        // base is prepended.
        assertEquals(true, gradient.partnerLogoUrl.endsWith("/image/partner/logo.svg"))

        // A plain colour becomes a one-entry colour list with no angle, and a background with
        // neither field gives a null colour list.
        val plain = config("""{"Color":"#00ff00"}""")
        assertEquals(listOf("#00ff00"), plain.gradientColorsHex)
        assertNull(plain.gradientAngle)
        assertNull(config("{}").gradientColorsHex)
    }
}
