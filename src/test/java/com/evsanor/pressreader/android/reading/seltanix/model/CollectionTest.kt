/*
 * Checks how Collection is built from server JSON and how it survives a Parcel round trip. A local
 * helper parses a string into a JsonObject for the constructor. The readlater id makes the
 * collection the read-later list, whatever type and name the server sends. A collection with only
 * an offline_id keeps that number through the Parcel, and collectionIds gives null for it.
 */
package com.evsanor.pressreader.android.reading.seltanix.model

import android.os.Parcel
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CollectionTest {

    private fun collection(json: String) = Collection(JsonParser.parseString(json).asJsonObject)

    @Test
    fun readLaterIsTheSavedListWhateverTypeTheServerGives() {
        // The server sends type 0, a lowercase name and contentCount as a string.
        val readLater = collection("""{"id":"readlater","name":"read later","type":0,"contentCount":"3"}""")
        assertTrue(readLater.isReadLater)
        // The type is 1 even though the server sent 0.
        assertEquals(1, readLater.type)
        // The name is "Read later" no matter what name the server gives.
        assertEquals("Read later", readLater.name)
        val own = collection("""{"id":"c7","name":"travel","type":2,"isPublic":true}""")
        assertEquals("travel", own.name)
        assertTrue(own.isPublic)
    }

    @Test
    fun collectionCreatedOfflineKeepsItsOfflineIdThroughAParcel() {
        val offline = collection("""{"offline_id":1234,"name":"drafts","type":0}""")
        // With only offline_id present, id is null.
        assertNull(offline.id)
        val parcel = Parcel.obtain()
        offline.writeToParcel(parcel, 0)
        // The read position is reset to the start so CREATOR reads what writeToParcel just wrote.
        parcel.setDataPosition(0)
        val copy = Collection.CREATOR.createFromParcel(parcel)
        assertEquals(1234L, copy.offlineId)
        assertEquals("drafts", copy.name)
        // The result is a set, so the online id c7 and the offline copy's null both appear once.
        assertEquals(setOf("c7", null), Collection.collectionIds(setOf(collection("""{"id":"c7","name":"a"}"""), copy)))
    }
}
