/*
 * Checks that a logcat tree planted through the logger writes tagged lines to Android's log at
 * their level. It also checks that the RX error logger logs an error while the no-op handler logs
 * nothing. Timber's trees are removed before and after each test, so only the tree planted here
 * writes.
 */
package app.logging

import android.util.Log
import app.di4.ErrorLogger
import logging.Logger
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class LogcatTreeTest {
    // Trees that the App starts of earlier tests planted (Timber's forest is process-wide) are uprooted first.
    @Before
    @After
    fun uproot() = Timber.uprootAll()

    @Test
    fun loggedLinesReachLogcatWithTheirTagAndLevel() {
        Logger.plant(LogcatTree())
        Logger.tag("DataStorage").warn("card removed")
        // ShadowLog records what reaches android.util.Log, and exactly one line is expected under
        // the tag.
        val line = ShadowLog.getLogsForTag("DataStorage").single()
        assertEquals(Log.WARN, line.type)
        assertEquals("card removed", line.msg)
    }

    @Test
    fun rxErrorsAreLoggedAndTheNoopHandlerDropsThem() {
        Logger.plant(LogcatTree())
        ErrorLogger.RX_ERROR_LOGGER.accept(IllegalArgumentException("bad item"))
        ErrorLogger.NOOP_HANDLER.accept(IllegalArgumentException("dropped"))
        // Only error-level lines count. The single one must come from the RX logger, which shows
        // the no-op handler wrote none.
        val lines = ShadowLog.getLogs().filter { it.type == Log.ERROR }.map { it.msg }
        // The message starts with the RX Exception header and a newline, then the exception's
        // string form.
        assertTrue(lines.single().startsWith("RX Exception\njava.lang.IllegalArgumentException: bad item"))
    }
}
