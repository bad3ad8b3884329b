package app.crash

import app.di4.CrashReportingHandler
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CrashReporterTest {
    @Test
    fun reportedErrorIsRecordedByCrashlytics() {
        val error = IllegalStateException("download failed")
        CrashReporter().report(error)
        assertSame(error, FirebaseCrashlytics.getInstance().recordedExceptions.last())
    }

    @Test
    fun uncaughtCrashRestoresThePreviousHandlerAndIsPassedOn() {
        val previous = Thread.UncaughtExceptionHandler { _, _ -> }
        val handler = CrashReportingHandler(previous)
        Thread.setDefaultUncaughtExceptionHandler(handler)
        val passedOn = mutableListOf<Throwable>()
        val group = object : ThreadGroup("crashes") {
            override fun uncaughtException(t: Thread, e: Throwable) {
                passedOn.add(e)
            }
        }
        val crash = RuntimeException("boom")
        handler.uncaughtException(Thread(group, "worker"), crash)
        assertSame(previous, Thread.getDefaultUncaughtExceptionHandler())
        assertTrue(passedOn == listOf(crash))
    }
}
