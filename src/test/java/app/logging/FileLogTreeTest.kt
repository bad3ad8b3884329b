package app.logging

import io.reactivex.rxjava3.plugins.RxJavaPlugins
import java.util.concurrent.CopyOnWriteArrayList
import java.util.logging.Level
import java.util.logging.LogRecord
import logging.Logger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class FileLogTreeTest {
    // The file tree the container plants at the start; its records go to the rotating log files
    // on a background writer (which other tests' logging can keep busy), so the records are read here.
    private fun fileRecords(log: () -> Unit): List<LogRecord> {
        val records = CopyOnWriteArrayList<LogRecord>()
        val subscription = Timber.forest().filterIsInstance<FileLogTree>().single().records.subscribe { records.add(it) }
        log()
        subscription.dispose()
        return records
    }

    @Test
    fun loggedLinesReachTheLogFileWriterWithTheirTagAndLevel() {
        val records = fileRecords { Logger.tag("DataStorage").warn("card removed") }

        val record = records.single { it.message.contains("card removed") }
        assertEquals(Level.WARNING, record.level)
        assertEquals("DataStorage: card removed", record.message)
    }

    @Test
    fun undeliverableRxErrorsAreLoggedAsErrors() {
        val records = fileRecords { RxJavaPlugins.onError(IllegalArgumentException("bad item")) }

        val record = records.single { it.message.contains("bad item") }
        assertEquals(Level.SEVERE, record.level)
        assertTrue(record.message.contains("RX Exception"))
    }
}
