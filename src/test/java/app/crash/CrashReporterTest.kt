/*
 * Checks how the app reports crashes. An error given to the container's errorReporter reaches
 * Crashlytics. The installed CrashReportingHandler passes an uncaught exception on, and afterwards
 * its defaultHandler is the default handler again.
 */
package app.crash

import app.di4.AppContainer
import app.di4.CrashReportingHandler
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CrashReporterTest {

    @Test
    fun anErrorGivenToTheAppsReporterIsRecordedByCrashlytics() {
        val error = IllegalStateException("download failed")
        AppContainer.getInstance().errorReporter.report(error)
        // assertSame checks that the exception Crashlytics recorded is this same object, not an
        // equal copy.
        assertSame(error, FirebaseCrashlytics.getInstance().recordedExceptions.last())
    }

    @Test
    fun anUncaughtCrashIsPassedOnAndThePreviousHandlerComesBack() {
        // The default handler at this point is the one the app installed when it started, and it
        // must be a CrashReportingHandler.
        val installed = Thread.getDefaultUncaughtExceptionHandler()
        assertTrue(installed is CrashReportingHandler)
        val passedOn = mutableListOf<Throwable>()
        // The group records every throwable handed to it, so the test can see what the handler
        // passed on.
        val group = object : ThreadGroup("crashes") {
            override fun uncaughtException(t: Thread, e: Throwable) { passedOn.add(e) }
        }
        val crash = RuntimeException("boom")
        try {
            // The handler is called directly with a thread in that group, so no thread really
            // dies.
            installed.uncaughtException(Thread(group, "worker"), crash)

            assertEquals(listOf(crash), passedOn)
            // After one crash, the default handler is the one the CrashReportingHandler kept.
            assertSame((installed as CrashReportingHandler).defaultHandler, Thread.getDefaultUncaughtExceptionHandler())
        } finally {
            // The app's handler is put back so that later tests find it installed.
            Thread.setDefaultUncaughtExceptionHandler(installed)
        }
    }
}
