/*
 * Reads the raw pubhub_config resource as text and parses it with Gson into a list of Section. A
 * TypeToken carries the generic list type, which a plain class literal cannot. The assertions pick
 * sections by their position in that file, so each index is tied to the order of entries in the
 * resource.
 */
package com.evsanor.pressreader.android.publications.model

import org.robolectric.RuntimeEnvironment
import com.evsanor.zubeteandroid.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SectionConfigTest {

    @Test
    fun hubConfigurationReadsWireNamesAndKeepsDefaults() {
        val context = RuntimeEnvironment.getApplication()
        val json = context.resources.openRawResource(R.raw.pubhub_config).bufferedReader().use { it.readText() }
        // The anonymous TypeToken subclass keeps List<Section> at run time for Gson.
        val sections: List<Section> = Gson().fromJson(json, object : TypeToken<List<Section>>() {}.type)

        assertEquals(Type.DalraVanBanner, sections[0].type)
        // "favorites" is the wire name of MyPublications.
        assertEquals(Type.MyPublications, sections[2].type)
        assertEquals(Sort.Date, sections[2].sort)
        assertEquals(Mode.Grid, sections[3].mode)
        // show_title is read as false, so the key's value in the JSON replaces the default.
        assertFalse(sections[5].show_title)
        assertEquals("categories", sections[6].title_res_key)
        // Keys left out keep the constructor defaults.
        assertTrue(sections[6].seeAll)
        assertEquals(Mode.List, sections[6].mode)
    }
}
