/*
 * Routes one consumer interface to two unrelated actions chosen by kind. With kind 0 the target is
 * a download service and the argument an issue holder, and a ready-issue notice is posted only
 * when download settings are disabled. Any other kind treats the target as a collection edit
 * dialog and the argument as a list of collections, which replace the adapter's data before the
 * bookmarks are shown. The target and the argument are cast without checks, so a mismatched pair
 * fails with ClassCastException.
 */
package app.notifications

import android.app.NotificationManager
import app.di4.AppContainer
import app.translation.CollectionEditDialog
import com.evsanor.pressreader.android.core.downloading.DownloadService
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import com.evsanor.zubeteandroid.R
import functions.Consumer3

class NotificationConsumer(
    val target: Any,
    val kind: Int
) : Consumer3<Any> {

    override fun accept(param: Any) {
        when (kind) {
            0 -> { // DownloadService lambda
                val service = target as DownloadService
                val issueHolder = param as IssueHolder
                val statusUpdater = service.statusUpdater
                val serviceContext = service.baseContext
                val issue = issueHolder.item
                val config = AppContainer.getInstance().appConfiguration
                // When download settings are enabled, this branch does nothing.
                if (!config.downloadSettings.enabled) {
                    val dataStore = AppContainer.getInstance().dataStore
                    val context = AppContainer.getInstance().context
                    val deepLinkItem = DeepLinkItem.MyLibrary(issue.getCid())
                    val contentText = serviceContext.getString(R.string.auto_download_issue_available, issue.title)
                    val date = issue.formatIssueDate(
                        serviceContext.getString(R.string.date_format_1),
                        java.util.Locale.getDefault()
                    )
                    val channelId = "com.evsanor.pressreader.android.channel_download"
                    val builder = dataStore.buildNotification(context, null, deepLinkItem, contentText, date.orEmpty(), channelId)
                    builder.setAutoCancel(true)
                    // The channel comes from the service's statusUpdater, and type 1 selects the
                    // issue channel.
                    builder.setChannelId(statusUpdater.channelIdFor(1))
                    val notifyManager = serviceContext.getSystemService(android.content.Context.NOTIFICATION_SERVICE) as NotificationManager
                    // Uses the hash of the issue code as its id, the same id the download notifier
                    // uses for its issue notice, so either notice replaces the other for the same
                    // issue.
                    notifyManager.notify(issue.issueCode.hashCode(), builder.build())
                }
            }
            else -> { // CollectionEditDialog lambda
                val dialog = target as CollectionEditDialog
                val collectionsObj = param as List<*>
                val adapter = dialog.adapter
                // The element type is not checked here; a list holding other types fails only
                // later, when its elements are used.
                @Suppress("UNCHECKED_CAST")
                adapter.setCollections(collectionsObj as List<com.evsanor.pressreader.android.reading.seltanix.model.Collection>)
                // A full refresh is needed because the whole list was swapped, not just single
                // entries.
                adapter.notifyDataSetChanged()
                dialog.showBookmarks()
            }
        }
    }
}
