package com.evsanor.pressreader.android.core.autodelivery.manager

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.books.flow.MessageComparator
import app.di4.AppContainer
import app.consumers.MyLibraryCatalog
import app.consumers.MyLibraryItem
import app.notifications.DownloadManager
import app.notifications.DownloadNotifier
import app.sync2.DownloadTask
import app.account.NetworkUtils
import java.util.ArrayList
import java.util.Collections

class DQSyncWorker(context: Context, workerParameters: WorkerParameters)
    : Worker(context, workerParameters) {

    val downloadQueue = DownloadManager()
    val syncLock = DownloadNotifier()

    @Throws(InterruptedException::class)
    override fun doWork(): Result {
        // A logged-out user still reports success, so there is nothing to sync and no retry.
        if (!AppContainer.peekInstance().userPreferences.isLoggedIn) {
            return Result.success()
        }

        val mgr = AppContainer.peekInstance().libraryManager
        // Sync the library with each service before copying its items

        if (!MyLibraryCatalog.loading) {
            // The flag stops an overlapping library load from syncing the services a second time.
            MyLibraryCatalog.loading = true
            try {
                for (service in mgr.catalog.services) {
                    mgr.syncWithService(service, ArrayList(), ArrayList(), true)
                }
            } finally {
                MyLibraryCatalog.loading = false
            }
        }


        val issues = AppContainer.peekInstance().libraryManager.copyItems()
        Collections.sort(issues, MessageComparator())

        for (issue in issues) {
            if (issue == null || issue.isOfflineReady()) continue
            // Remote-only items are downloaded even when the network preference would block the
            // rest.
            if (canSyncNow() || issue.isRemoteOnly) {
                issue.downloader = DownloadTask(issue, this, applicationContext)
                if (issue.isStopped()) {
                    issue.cancel()
                } else {
                    issue.download(true)
                }
            } else {
                // Items that cannot sync now are only started here and are left to finish later.
                issue.startDownload()
            }
        }



        var continiueDownload = true
        // Blocks the worker, polling once a second, until no requested item is still waiting to go
        // offline.
        // A stopped worker (its work cancelled or its time up) stops waiting too, since an issue
        // whose download failed or never started stays requested and never goes offline.
        while (continiueDownload) {
            continiueDownload = !isStopped && issues.any { it.isDownloadRequested() && !it.isOfflineReady() }
            Thread.sleep(1000L)
        }

        return Result.success()
    }

    fun canSyncNow(): Boolean {
        val syncOnMobile = AppContainer.peekInstance().userPreferences.isCellularAllowed
        // Without the cellular preference any network is allowed; with it, Wi-Fi is required.
        return !syncOnMobile ||
                syncOnMobile && NetworkUtils.isWifiConnected()
    }

    fun isDownloadable(issue: MyLibraryItem): Boolean {
        return (!NetworkUtils.isNetworkStateChanged() || !canSyncNow())
                && !issue.isOfflineReady() && issue.isDownloadRequested()
    }
}
