/*
 * Base for strategies that start and stop an item's download: request and cancel check and edit
 * the item's stateFlags, and subclasses supply onStartDownload and onStopDownload.
 */
package app.consumers

import app.account.NetworkUtils
import pg.ThreadLocalHolder
import app.di4.AppContainer

abstract class MyLibraryItemDownloader(@JvmField val myLibraryItem: MyLibraryItem) {

    /**
     * Does nothing while a download runs or is requested, or when the item is offline ready
     * without force; onStartDownload runs in both branches.
     */
    fun request(force: Boolean) {
        if (!myLibraryItem.isDownloading()
                && !myLibraryItem.isDownloadRequested()
                && (!myLibraryItem.isOfflineReady() || force)) {
            // start right away when allowed, otherwise only mark the download as requested
            if (!myLibraryItem.isRemoteOnly
                    && (NetworkUtils.isWifiConnected()
                    || AppContainer.peekInstance().userPreferences.isCellularDownloadAllowed())) {
                myLibraryItem.startDownload()
            } else {
                val item = myLibraryItem
                item.stateFlags.getAndUpdate { it or MyLibraryItem.ISSUE_DOWNLOAD_REQUESTED }
            }

            onStartDownload()
        }
    }

    /**
     * Drops the listener, clears the bit and publishes before onStopDownload.
     */
    fun cancel() {
        if (!myLibraryItem.isDownloadRequested())
            return

        myLibraryItem.clearProgressListener()

        val item = myLibraryItem
        item.stateFlags.getAndUpdate { it and MyLibraryItem.ISSUE_DOWNLOAD_REQUESTED.inv() }
        val current = myLibraryItem
        ThreadLocalHolder.updateState(current.serverId, current.getStateFlags())

        onStopDownload()
    }

    abstract fun onStartDownload()

    abstract fun onStopDownload()
}
