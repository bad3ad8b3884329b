/*
 * Builds and posts the app's notifications and creates its alert and progress dialogs. On Android
 * O and later, createChannels must run before anything is posted on the four channel ids it
 * registers. buildNotification wraps the intent from favoritesStore in a one-shot PendingIntent
 * and returns a Builder for the caller to post. showNotification and cancelNotification share one
 * fixed id, so at most one such notification is up at a time. The dialog methods funnel into
 * createAlert, which refuses to build for a finishing activity, and createProgressDialog, which
 * falls back to another dialog when building or showing throws.
 */
package com.evsanor.pressreader.android.core

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.ProgressDialog
import android.app.Activity
import android.content.Context
import android.content.DialogInterface.OnCancelListener
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.view.ContextThemeWrapper
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.common.GoogleApiAvailability
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import com.evsanor.zubeteandroid.R
import app.account.DismissClickListener2
import app.account.SafeProgressDialog
import app.account.SafeProgressDialog2
import app.navigation.BaseRouter
import androidx.core.app.NotificationCompat.BigTextStyle
import androidx.core.app.NotificationCompat.Builder
import androidx.core.content.res.ResourcesCompat
import timber.log.Timber
import app.di4.AppContainer
import java.util.Objects

/**
 * Holds no state; each method reads what it needs from the passed Context, AppContainer or
 * BaseRouter.
 */
class NotificationHelper {

    /**
     * As a companion, createChannels is called through the class name without an instance.
     */
    companion object NotificationChannels {

        fun createChannels(context: Context) {
            // Channels exist only from API 26, so older devices return here and the Play services
            // default below is not set either.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

            // A null manager skips channel creation but still reaches the Play services default
            // below.
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?

            notificationManager?.apply {
                // Each channel is created only when its id is missing, so repeated calls leave
                // existing channels, including any user changes to them, untouched.
                if (getNotificationChannel("com.evsanor.pressreader.android.channel") == null) {
                    val name: CharSequence = context.getString(R.string.general)

                    val importance = NotificationManager.IMPORTANCE_DEFAULT
                    val mChannel = NotificationChannel(
                        "com.evsanor.pressreader.android.channel", name, importance
                    )

                    // Only this channel enables the light; the breaking news channel sets a colour
                    // without enabling it.
                    mChannel.enableLights(true)
                    mChannel.lightColor = context.getColor(R.color.pressreader_main_green)

                    createNotificationChannel(mChannel)
                }

                if (getNotificationChannel("com.evsanor.pressreader.android.channel_radio") == null) {
                    val name: CharSequence = context.getString(R.string.btn_listen)
                    // Low importance posts without sound; the download channel below uses the same
                    // level.
                    val importance = NotificationManager.IMPORTANCE_LOW
                    val mChannel = NotificationChannel(
                        "com.evsanor.pressreader.android.channel_radio", name, importance
                    )
                    createNotificationChannel(mChannel)
                }

                if (getNotificationChannel("com.evsanor.pressreader.android.channel_download") == null) {
                    val name: CharSequence = context.getString(R.string.btn_downloading)
                    val importance = NotificationManager.IMPORTANCE_LOW
                    val mChannel = NotificationChannel(
                        "com.evsanor.pressreader.android.channel_download", name, importance
                    )
                    createNotificationChannel(mChannel)
                }

                if (getNotificationChannel("com.evsanor.pressreader.android.channel_breaking_news") == null) {
                    val name: CharSequence = context.getString(R.string.breaking_news)
                    // High importance lets breaking news make sound and appear as a heads-up
                    // notification.
                    val importance = NotificationManager.IMPORTANCE_HIGH
                    val mChannel = NotificationChannel(
                        "com.evsanor.pressreader.android.channel_breaking_news", name, importance
                    )
                    mChannel.lightColor = context.getColor(R.color.pressreader_main_green)
                    createNotificationChannel(mChannel)
                }
            }

            // Make the general channel the default one for Play services notifications
            GoogleApiAvailability.getInstance()
                .setDefaultNotificationChannelId(context, "com.evsanor.pressreader.android.channel")
        }
    }

    /**
     * Uses action as the title and passes no deeplink or item, so the request code is 0 and a tap
     * opens the bare intent from favoritesStore.
     */
    fun showNotification(context: Context, action: String, msg: String) {
        val builder = buildNotification(
            context,
            null,
            null,
            action,
            msg,
            "com.evsanor.pressreader.android.channel"
        )

        // The same id is used by cancelNotification; each call replaces the previous notification
        // instead of adding another.
        val notificationId = 11044
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        notificationManager.notify(notificationId, builder.build())
    }

    /**
     * Returns an unposted Builder; the channel id should be one registered by createChannels so
     * the notification shows on API 26 and later.
     */
    fun buildNotification(
        context: Context,
        deeplink: Uri?,
        openItem: DeepLinkItem?,
        titleString: String?,
        messageText: String,
        channelId: String
    ): Builder {
        // The router's home intent, opened with the deeplink.
        val favoritesIntent =
            AppContainer.get().favoritesStore.getLoginIntent()
        if (null != favoritesIntent) {
            // CLEAR_TOP brings an existing instance of the target activity forward and finishes
            // the activities above it instead of stacking a new copy.
            favoritesIntent.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TOP
            // A null deeplink leaves the intent with no data, though the action is still set to
            // ACTION_VIEW.
            favoritesIntent.data = deeplink
            favoritesIntent.action =
                Intent.ACTION_VIEW

            // Handle Branch deeplink
            if (null != deeplink && null != deeplink.getScheme() && null != deeplink.authority && "https" == deeplink.getScheme() && ("gazette.example" == deeplink.authority || "gazette-alternate.example" == deeplink.authority)) {
                // Reached only for an https link whose authority is one of the two hosts compared
                // above; other links travel only as the intent's data.
                favoritesIntent!!.putExtra("branch", deeplink)
                favoritesIntent.putExtra("branch_force_new_session", true)
            }
            if (null != openItem) {
                // Passing the item as an extra requires DeepLinkItem to be a type Intent.putExtra
                // accepts, such as Parcelable or Serializable.
                favoritesIntent!!.putExtra("openDeeplink", openItem)
            }
        }
        // The request code is the sum of the deeplink's and item's hash codes, 0 when both are
        // null; hashes 5 and 7 give 12, and Int addition wraps on overflow. Varying it gives
        // notifications for different targets distinct PendingIntents.
        var requestCode = 0 + if (null != deeplink) deeplink.hashCode() else 0
        if (null != openItem) {
            requestCode += openItem.hashCode()
        }
        // FLAG_ONE_SHOT lets the intent fire only once; FLAG_IMMUTABLE stops the system or other
        // apps from filling in its fields and is required from Android 12.
        val pendingIntent = PendingIntent.getActivity(
            context,
            requestCode,
            favoritesIntent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )
        // The application context keeps the builder from holding on to a passed activity.
        val builder = Builder(context.applicationContext, channelId)

        // The style is bound to the builder here and attached again through setStyle below.
        val bigTextStyle = BigTextStyle(builder)

        bigTextStyle.bigText(messageText)
        bigTextStyle.setBigContentTitle(titleString)

        val resources: Resources = context.resources
        // A null theme resolves the colour from resources alone, without theme attributes.
        val theme: Resources.Theme? = null
        val accentColor = ResourcesCompat.getColor(resources, R.color.pressreader_main_green, theme)

        // Auto-cancel removes the notification once it is tapped.
        builder.setContentTitle(titleString)
            .setSmallIcon(R.drawable.logo_statusbar)
            .setColor(accentColor)
            .setAutoCancel(true)
            .setContentText(messageText)
            .setStyle(bigTextStyle)
            .setContentIntent(pendingIntent)
        return builder
    }

    /**
     * Always indeterminate; otherwise the same as showProgress.
     */
    fun showProgressDialog(
        context: Context,
        messageString: CharSequence?,
        closeListener: OnCancelListener?
    ): ProgressDialog {
        return createProgressDialog(context, messageString, true, closeListener)
    }

    /** An alert with an OK button, not shown yet; a null message shows none. */
    fun createDialog(context: Context, title: String, message: String?): AlertDialog =
        createAlert(context, -1, title, message ?: "")

    /**
     * Builds the same dialog as createDialog; nothing about the message kind changes its look.
     */
    fun createMessageDialog(context: Context, title: String, message: String?): AlertDialog =
        createDialog(context, title, message)

    /** A progress dialog, already shown; the same as createProgressDialog. */
    fun showProgress(context: Context, messageString: CharSequence?, indeterminate: Boolean, closeListener: OnCancelListener?): ProgressDialog =
        createProgressDialog(context, messageString, indeterminate, closeListener)

    /**
     * Builds the same dialog as createDialog and createMessageDialog.
     */
    fun createErrorDialog(context: Context, title: String, message: String?): AlertDialog =
        createDialog(context, title, message)

    /**
     * Returns the dialog without showing it, so the caller must call show().
     */
    fun showAlert(context: Context, title: String, message: String): AlertDialog {
        return createAlert(context, -1, title, message)
    }

    /**
     * A themeId of -1 means the builder's default theme; any other value is passed as the theme
     * resource.
     */
    fun createAlert(
        context: Context,
        themeId: Int,
        title: String,
        message: String
    ): AlertDialog {
        val activity = BaseRouter
            .getActivity(context)
        // Only a resolved activity that is finishing takes this path; a context with no activity
        // still builds a normal dialog.
        if (null != activity && activity.isFinishing) {
            val stringBuilder = StringBuilder()
            val t = Thread.currentThread()
            // A failure reading the stack is logged and leaves the trace out of the report.
            val stackTrace: Array<StackTraceElement>? = try {
                t.stackTrace
            } catch (e: Exception) {
                Timber.e(e)
                null
            }
            if (stackTrace != null) {
                for (s in stackTrace) {
                    // Frames are appended one after another as class, method and line, with no
                    // separator between them.
                    stringBuilder.append("" + s.className + " Method " + s.methodName + " Line=" + s.lineNumber)
                }
            }
            // The exception is built but not thrown; it is only logged and sent to the app
            // reporter, so the caller carries on.
            val crushlyticsEx =
                RuntimeException("Trying to show alert withing closed activity. " + title + " " + message + " " + context + " Stack: " + stringBuilder.toString())
            Timber.e(crushlyticsEx)
            AppContainer.get().reporter.report(crushlyticsEx)
            // Callers get an AlertDialog on both paths and need no null check.
            return ClosedActivityAlert(context)
        } else {
            val builder = if (themeId != -1) AlertDialog.Builder(
                context,
                themeId
            ) else AlertDialog.Builder(context)
            builder.apply {
                setTitle(title)
                setMessage(message)
                setPositiveButton(
                    R.string.btn_ok,
                    DismissClickListener2.INSTANCE
                )
            }
            // create() only builds the dialog; nothing here shows it.
            val dialog = builder.create()
            return dialog
        }
    }

    fun createProgressDialog(
        context: Context,
        messageString: CharSequence?,
        indeterminate: Boolean,
        closeListener: OnCancelListener?
    ): ProgressDialog {
        // Any Throwable from wrapping, building or show() is logged and replaced by a
        // SafeProgressDialog2 on the raw context, so callers always get a ProgressDialog.
        val result: ProgressDialog = try {
            // The wrapper applies the dialog style without changing the theme of the caller's
            // context.
            val contextThemeWrapper =
                ContextThemeWrapper(context, R.style.Theme_Pressreader_Info_Dialog_Alert)
            SafeProgressDialog(contextThemeWrapper).apply {
                setTitle("")
                setMessage(messageString)
                isIndeterminate = indeterminate
                // Back can cancel the dialog, which then calls closeListener when one is given.
                setCancelable(true)
                setOnCancelListener(closeListener)
                // On this path the dialog is already visible when it is returned.
                show()
            }
        } catch (e: Throwable) {
            Timber.e(e)
            SafeProgressDialog2(context)
        }
        return result
    }

    /**
     * Removes only the notification posted by showNotification, through the id they share;
     * notifications posted with other ids stay.
     */
    fun cancelNotification(context: Context) {
        val notificationId = 11044
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        notificationManager.cancel(notificationId)
    }
}
