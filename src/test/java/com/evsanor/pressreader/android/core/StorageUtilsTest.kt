/*
 * Checks StorageUtils' cache cleanup and two edge cases of its path and size helpers, using real
 * files in the Robolectric file system.
 */
package com.evsanor.pressreader.android.core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StorageUtilsTest {

    @Test
    fun cacheCleanupDeletesOnlyFilesOlderThanAWeekAndKeepsFolders() {
        val dir = StorageUtils.getSubDirectory("pages")
        // One week in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000.
        val week = 7L * 24 * 60 * 60 * 1000
        val fresh = File(dir, "fresh.jpg").apply { writeText("a") }
        // Back-dated by a week plus one minute, so it is past the age limit, and nested in a
        // subfolder to show the cleanup recurses but keeps the folder.
        val old = File(File(dir, "issue").apply { mkdirs() }, "old.jpg").apply { writeText("b"); setLastModified(System.currentTimeMillis() - week - 60_000) }

        // Cleaning the cache root must reach the file two levels down, in pages/issue.
        StorageUtils.clearDirectory(StorageUtils.getCacheDirectory())

        assertTrue(fresh.exists())
        assertFalse(old.exists())
        assertTrue(old.parentFile!!.isDirectory)
        // No name gives the cache root; a missing file has no storage size.
        assertEquals(StorageUtils.getCacheDirectory(), StorageUtils.getSubDirectory(""))
        assertEquals(0L, StorageUtils.getStorageSize(true, File(dir, "missing")))
    }
}
