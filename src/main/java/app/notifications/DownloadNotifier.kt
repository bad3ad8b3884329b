/*
 * Posts system notifications about issue downloads. One kind is a one-off notice that an issue is
 * ready, with its thumbnail and a large picture fetched synchronously through Glide. The other is
 * a single ongoing progress notification with id 101 that sums the progress of all library items
 * still downloading. The progress builder is created lazily on the first update, kept in
 * progressBuilder across calls, and dropped once no item is left, so the next update builds a new
 * one. The companion holds a shared retry counter and a helper that posts toasts to the main
 * thread.
 */
package app.notifications

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import app.consumers.MyLibraryItem
import app.di4.AppContainer
import bitmap.ImageTransformation
import com.bumptech.glide.Glide
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import com.evsanor.zubeteandroid.R
import device.DeviceUtils
import strings.StringUtils
import androidx.core.app.NotificationCompat
import logging.Logger
import com.bumptech.glide.request.RequestOptions
import java.io.File
import java.util.Locale

class DownloadNotifier() {

    /** Told how many bytes of a file have arrived. */
    interface ProgressListener {
        fun onProgress(bytesDone: Long, bytesTotal: Long)
    }

    /** Told once a file's download has ended, and whether it succeeded. */
    interface CompletionListener {
        fun onCompleted(success: Boolean, file: File)
    }

    companion object {
        /** Failed download attempts in a row; a download the reader starts again counts from 0. */
        @JvmField
        var retryCount = 0

        /** Shows the text [resId] as a short toast, posted to the main thread from any thread. */
        @JvmStatic
        fun showMessage(resId: Int) {
            // Uses the container's context, so callers need not pass one; the text is resolved
            // before posting, and only the toast itself runs on the main thread.
            val context = AppContainer.getInstance().context
            threading.MainHandler.get().post(ToastRunnable(context, context.getString(resId)))
        }
    }

    /**
     * Null until the first progress update and again after the notification is cancelled;
     * volatile, so a reset made under the lock is seen by other threads.
     */
    @Volatile
    var progressBuilder: NotificationCompat.Builder? = null

    // 1: issue channel, 2: downloading channel, anything else: default channel
    fun channelIdFor(channelType: Int): String {
        val config = AppContainer.getInstance().appConfiguration
        val basePrefix = config.channelPrefix
        return when (channelType) {
            1 -> StringUtils.withSuffix(basePrefix, ".issue")
            2 -> StringUtils.withSuffix(basePrefix, ".downloading")
            else -> StringUtils.withSuffix(basePrefix, ".default")
        }
    }

    /**
     * Shows the issue-ready notice at most once per item: it returns at once when the item is not
     * visible, and afterwards it clears isVisible and shouldNotify, so a repeat call does nothing.
     */
    fun showIssueAvailable(context: Context, item: MyLibraryItem) {
        if (!item.isVisible) {
            return
        }

        val dataStore = AppContainer.getInstance().dataStore
        val appContext = AppContainer.getInstance().context
        val deepLinkItem = DeepLinkItem.MyLibrary(item.getCid())
        val title = item.title
        val date = item.formatIssueDate(
            context.getString(R.string.date_format_1),
            Locale.getDefault()
        )
        // The builder starts on this fixed channel; setChannelId further down moves it to the
        // issue channel before the notice is posted.
        val channelId = "com.evsanor.pressreader.android.channel_download"

        val notificationBuilder = dataStore.buildNotification(appContext, null, deepLinkItem, title, date ?: "", channelId)

        try {
            // Glide's submit().get() blocks, so this must not run on the main thread. Any failure
            // while loading only drops the pictures, and the notice is still posted. At density 2
            // the icon is 128 px square.
            val iconSize = (64f * DeviceUtils.density).toInt()
            val bm = Glide.with(context)
                .asBitmap()
                .load(item.getThumbnailFile())
                .submit(iconSize, iconSize)
                .get() as Bitmap
            notificationBuilder.setLargeIcon(bm)

            // The big picture is requested 450 dp wide and half as tall, for example 900 by 450 px
            // at density 2. An empty picture URL falls back to the thumbnail file.
            val i = (450f * DeviceUtils.density).toInt()
            val pictureUrl = item.fetchContent(i)
            val fullBitmap = Glide.with(context)
                .asBitmap()
                .load(if (TextUtils.isEmpty(pictureUrl)) item.getThumbnailFile() else pictureUrl)
                .apply(RequestOptions.bitmapTransform(ImageTransformation()))
                .submit(i, i / 2)
                .get() as Bitmap

            val style = NotificationCompat.BigPictureStyle()
            style.bigPicture(fullBitmap)

            notificationBuilder.setStyle(style)
        } catch (t: Throwable) {
            Logger.instance.logError(t)
        }

        val intent = AppContainer.getInstance().favoritesStore.intentFor(item).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            action = Intent.ACTION_VIEW
        }

        // The request code is the hash of the issue code, so each issue gets its own one-shot
        // pending intent. The same hash is the notification id, so a later notice for the same
        // issue replaces this one.
        val pendingIntent = PendingIntent.getActivity(
            context,
            item.issueCode.hashCode(),
            intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )

        notificationBuilder.addAction(
            0,
            context.getString(R.string.menu_issue_open).uppercase(Locale.getDefault()),
            pendingIntent
        )
        notificationBuilder.setContentIntent(pendingIntent)
        notificationBuilder.setAutoCancel(true)
        // Type 1 selects the issue channel, replacing the channel the builder was created with.
        notificationBuilder.setChannelId(channelIdFor(1))

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(item.issueCode.hashCode(), notificationBuilder.build())

        item.isVisible = false
        item.shouldNotify = false
    }

    /**
     * Synchronized on this notifier, so concurrent calls cannot interleave building, posting and
     * cancelling. Each call recomputes the whole notification from the library items rather than
     * applying a change.
     */
    @Synchronized
    fun updateDownloadProgress(context: Context) {
        try {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            var currentBuilder = progressBuilder

            // This runs on the first update, or on the first update after a cancel: the ongoing
            // notification is built once here and kept for later calls.
            if (currentBuilder == null) {
                val intent = AppContainer.getInstance().favoritesStore.libraryIntent()?.apply {
                    putExtra("openDeeplink", DeepLinkItem.MyLibrary())
                }
                intent?.action = "OPEN LIBRARY"

                // Request code 101 matches the notification id used below.
                val pendingIntent = PendingIntent.getActivity(
                    context,
                    101,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE
                )

                // When the download settings ask for it, tapping the notification opens nothing.
                val suppressContentIntent = AppContainer.getInstance().appConfiguration.downloadSettings.suppressContentIntent
                currentBuilder = NotificationCompat.Builder(
                    context,
                    "com.evsanor.pressreader.android.channel_download"
                )
                currentBuilder.setContentTitle(context.getString(R.string.pr_downloading_notification_text))
                currentBuilder.setSmallIcon(android.R.drawable.stat_sys_download)
                currentBuilder.setContentIntent(if (suppressContentIntent) null else pendingIntent)
                // ongoing, alert only once
                currentBuilder.setOngoing(true)
                currentBuilder.setOnlyAlertOnce(true)
                currentBuilder.setChannelId(channelIdFor(2))

                progressBuilder = currentBuilder
            }

            val contentText = StringBuilder()
            var totalProgress = 0
            var maxProgress = 0
            var downloadingCount = 0

            // Counts only items that have a download requested and are neither purchased nor
            // offline ready. Each counted item adds its progressValue to the total and 100 to the
            // maximum, so progressValue acts as a percentage.
            for (item in AppContainer.getInstance().libraryManager.items) {
                if (!item.isDownloadRequested() || item.isPurchased() || item.isOfflineReady()) {
                    continue
                }
                if (downloadingCount > 0) {
                    contentText.append(", ")
                }
                // For example, items "A" at 40 and "B" at 70 give 110 of 200, the text "A, B" and
                // the number 2.
                totalProgress += item.progressValue
                maxProgress += 100
                downloadingCount++
                contentText.append(item.title)
            }

            // The notification is posted only while something is counted and the sum is below the
            // maximum. Otherwise the builder is dropped and notification 101 is cancelled, for
            // example once every counted item reaches 100.
            if (maxProgress > 0 && totalProgress < maxProgress && downloadingCount > 0) {
                progressBuilder?.apply {
                    setProgress(maxProgress, totalProgress, false)
                    setContentText(contentText.toString())
                    setNumber(downloadingCount)
                }
                notificationManager?.notify(101, progressBuilder?.build())
            } else {
                progressBuilder = null
                notificationManager?.cancel(101)
            }
        } catch (t: NullPointerException) {
            Logger.instance.logError(t)
        }
    }
}
