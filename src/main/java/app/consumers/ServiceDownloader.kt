/*
 * Logs each transition under one tag and forwards it to the app's download service client,
 * starting by serverId and cancelling by lastAccess, the value messageId returns.
 */
package app.consumers

import logging.Logger
import app.di4.AppContainer

class ServiceDownloader(myLibraryItem: MyLibraryItem) : MyLibraryItemDownloader(myLibraryItem) {

    override fun onStartDownload() {
        val tree = Logger.tree
        tree.setTag("MyLibraryItemDownloadingViaService")
        tree.log("startDownloadingProcess")
        AppContainer.peekInstance().downloadServiceClient.startDownload(myLibraryItem.serverId)
    }

    override fun onStopDownload() {
        val tree = Logger.tree
        tree.setTag("MyLibraryItemDownloadingViaService")
        tree.log("stopDownloadingProcess")
        AppContainer.peekInstance().downloadServiceClient.cancelDownload(myLibraryItem.lastAccess)
    }
}
