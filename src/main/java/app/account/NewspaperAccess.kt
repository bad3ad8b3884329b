/*
 * Decides whether opening a library item may go ahead, and keeps a stored last-seen time that
 * exposes a clock set backwards. requireAccess runs the callback at once unless checks are enabled
 * and canAccess is true. In that case it reloads the item off the main thread and, if canAccess
 * still holds, hands the callback to a navigator, or it shows an offline dialog. updateLastTime
 * only raises the stored time, so canAccess also turns true after the clock is set back.
 */
package app.account

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.core.content.edit
import app.books.flow.ServiceResultListener
import app.consumers.MyLibraryItem
import app.di4.AppContainer
import app.newspaper.ui.BackgroundLoaderCallable
import app.newspaper.ui.IdleTimeoutActivity
import com.evsanor.pressreader.android.core.net.exception.JsonException
import com.evsanor.zubeteandroid.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Calendar
import kotlin.math.max

object NewspaperAccess {

    @JvmStatic
    fun requireAccess(
        activity: Activity,
        disposables: CompositeDisposable?,
        newspaper: IssueDetails,
        onPermissionGranted: () -> Unit
    ) {
        // Anything that is not a MyLibraryItem returns silently: no callback and no dialog.
        val info = newspaper as? MyLibraryItem
        info ?: return
        val enableCheckAccess = AppContainer.peekInstance().appConfiguration.accessSettings.enableCheckAccess
        // With checks disabled in the app configuration, or with canAccess false, the callback
        // runs immediately and nothing is reloaded.
        if (!enableCheckAccess || !info.canAccess(activity)) {
            onPermissionGranted()
            return
        }

        // When isNetworkStateChanged is false, the else branch shows read_expired_offline and the
        // callback never runs.
        if (NetworkUtils.isNetworkStateChanged()) {
            // Reloads the item details on an io thread. Results return on the main thread; the
            // subscription is kept in disposables.
            val defInfoSingle = Single.fromCallable { BackgroundLoaderCallable(info, 1).call() as MyLibraryItem }
            // The two-argument subscribe receives either the item or the error, never both, so
            // only one block below acts per result.
            defInfoSingle.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { timber.log.Timber.e(it, "checkAccessPermission") }
                .subscribe { defInfo: MyLibraryItem?, error: Throwable? ->
                    if (defInfo != null) {
                        if (defInfo.canAccess(activity)) {
                            // activity must be an IdleTimeoutActivity here, otherwise the cast
                            // throws ClassCastException inside the subscriber.
                            val navigator = AppContainer.peekInstance().createNavigator(activity as IdleTimeoutActivity)
                            with(navigator) {
                                publicationKey = newspaper.cid
                                issueDate = newspaper.issueDate
                                // Key and date come from the original item, and the service comes
                                // from the reloaded item's serviceName.
                                service = AppContainer.peekInstance().serviceManager.getServiceByName(defInfo.serviceName)
                                // The callback is not called directly here; it is wrapped in
                                // ServiceResultListener and left to the navigator.
                                pendingCallback = ServiceResultListener(onPermissionGranted)
                                load()
                            }
                        } else {
                            onPermissionGranted()
                        }
                    }

                    // Only a JsonException with a non-empty message is shown to the user.
                    // Other errors are only logged.
                    if (error != null) {
                        timber.log.Timber.e(error, "checkAccessPermission")
                        if (error is JsonException) {
                            val msg = error.message
                            if (!msg.isNullOrEmpty()) {
                                AlertDialog.Builder(
                                    activity,
                                    R.style.Theme_Pressreader_Info_Dialog_Alert
                                )
                                    .setMessage(msg)
                                    .setPositiveButton(R.string.btn_ok) { dialog, _ -> dialog.dismiss() }
                                    .show()
                            }
                        }
                    }
                }
                .also { disposables?.add(it) }
        } else {
            val ab = AlertDialog.Builder(
                activity,
                R.style.Theme_Pressreader_Info_Dialog_Alert
            )
                .setMessage(R.string.read_expired_offline)
                .setPositiveButton(R.string.btn_ok, DismissClickListener.INSTANCE)
            ab.show()
        }
    }

    // True when the stored last-seen time lies in the future, i.e. the device clock was set back
    @JvmStatic
    fun isTimeTampered(context: Context): Boolean {
        // Private preferences file "lasttime", key "_"; with nothing stored the default is now, so
        // a first check never reports tampering.
        val expectedCurrentTime = context.getSharedPreferences("lasttime", 0)
            .getLong("_", System.currentTimeMillis())
        val currentTime = System.currentTimeMillis()

        // Example: a stored 1000 with the clock set back to 900 gives true, and a clock at 1100
        // gives false.
        return expectedCurrentTime > currentTime
    }

    @JvmStatic
    fun updateLastTime(context: Context) {
        // Writes max(stored, now). With 1000 stored and now at 900, 1000 is kept, so the value
        // never moves back with the clock.
        context.getSharedPreferences("lasttime", 0).edit {
            putLong(
                "_",
                max(
                    context.getSharedPreferences("lasttime", 0).getLong("_", System.currentTimeMillis()),
                    System.currentTimeMillis()
                )
            )
        }
    }

    /**
     * True when endDate is set and earlier than now, or when isTimeTampered holds; a null endDate
     * alone gives false.
     */
    fun MyLibraryItem.canAccess(context: Context): Boolean {
        return endDate?.before(Calendar.getInstance().time) == true ||
                isTimeTampered(context)
    }
}
