/*
 * Records a throwable in Firebase Crashlytics through the default FirebaseApp. Any failure while
 * doing so, such as an app that is not initialized or a missing component, is only logged and
 * never rethrown.
 */
package app.crash

import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.Objects
import logging.Logger

class CrashReporter : ErrorReporter {
    override fun report(throwable: Throwable) {
        try {
            val crashlytics = FirebaseApp.getInstance().get(FirebaseCrashlytics::class.java)
            // A null component becomes a NullPointerException with this message, which the catch
            // then logs.
            Objects.requireNonNull(crashlytics, "FirebaseCrashlytics component is not present.")
            crashlytics.recordException(throwable)
        } catch (e: Throwable) {
            Logger.INSTANCE.d(e)
        }
    }
}
