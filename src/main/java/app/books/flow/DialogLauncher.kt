package app.books.flow

import app.account.OrderHelper
import app.di4.AppContainer
import app.document.MyLibraryDocumentItem
import app.newspaper.ui.IdleTimeoutActivity
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.publications.featured.data.model.FeaturedDocumentModel
import com.google.gson.Gson

/**
 * Opens issues from any screen: it builds the activity's IssueLoader, applies the load options and
 * starts the load, keeping the last loader so its progress dialog can be dismissed when the screen
 * goes away. A new launch releases the previous loader first.
 */
object DialogLauncher {
    private var current: IssueLoader? = null

    /** Starts loading the issue of options; onStarted (may be null) runs once the load began. */
    @JvmStatic
    fun launch(activity: IdleTimeoutActivity?, options: IssueLoader.LoadOptions, onStarted: Runnable?) = launch(activity, options, onStarted, true)

    /** As above; openReader opens the issue in the reader once the loader has it (ordered, and fetched where it waits for that). */
    private fun launch(activity: IdleTimeoutActivity?, options: IssueLoader.LoadOptions, onStarted: Runnable?, openReader: Boolean) {
        if (activity == null) return
        release()
        val loader = AppContainer.peekInstance().createNavigator(activity).applyOptions(options)
        // The loader orders the issue it is given: the info's title (a cid), date and service.
        options.info?.let { info ->
            loader.publicationKey = info.title
            loader.issueDate = info.date
            loader.service = AppContainer.peekInstance().serviceManager.getServiceByName(info.location)
        }
        if (openReader) loader.pendingCallbackAlt = object : OrderHelper.ConfirmCallback {
            override fun onResult(result: Boolean) {
                val item = loader.accountProvider.get().findByPrefixAndDate(loader.publicationKey, loader.issueDate)
                if (result && item != null) activity.startActivity(loader.bookIssuesRepository.getReaderIntent(item))
            }
        }
        current = loader
        loader.load()
        onStarted?.run()
    }

    /** Loads the issue of info; forceRefresh asks the server again, openReader opens it when loaded. */
    @JvmStatic
    fun launch(activity: IdleTimeoutActivity?, info: NewspaperInfo, forceRefresh: Boolean, openReader: Boolean) {
        val options = IssueLoader.LoadOptions(info)
        options.isExpanded = forceRefresh
        options.isLocked = openReader
        launch(activity, options, null, openReader)
    }

    @JvmStatic
    fun open(activity: IdleTimeoutActivity?, options: IssueLoader.LoadOptions, onStarted: Runnable?) = launch(activity, options, onStarted)

    @JvmStatic
    fun openIssue(activity: IdleTimeoutActivity?, options: IssueLoader.LoadOptions, onStarted: Runnable?) = launch(activity, options, onStarted)

    @JvmStatic
    fun loadIssue(activity: IdleTimeoutActivity?, options: IssueLoader.LoadOptions, onStarted: Runnable?) = launch(activity, options, onStarted)

    /** Hides the progress dialog of the running load, if any. */
    @JvmStatic
    fun dismiss() {
        current?.dismissDialog()
    }

    @JvmStatic
    fun dismissAll() = dismiss()

    /** Stops the running load's work and hides its dialog; the loader stays for a later dismiss. */
    @JvmStatic
    fun cancelAll() {
        current?.disposables?.clear()
        dismiss()
    }

    /** Drops the last loader, as its screen is destroyed. */
    @JvmStatic
    fun release() {
        cancelAll()
        current = null
    }

    /** Opens a featured document: its library item (added when missing) is downloaded and opened. */
    @JvmStatic
    fun openDocument(activity: IdleTimeoutActivity?, document: FeaturedDocumentModel.FeaturedDocument2) {
        if (activity == null) return
        forDocument(document).open(true)
    }

    @JvmStatic
    fun forDocument(document: FeaturedDocumentModel.FeaturedDocument2) = DocumentLaunch(document)

    class DocumentLaunch(private val document: FeaturedDocumentModel.FeaturedDocument2) {
        /** Finds or adds the document's library item and starts its download; silent adds it without notice. */
        fun start(silent: Boolean): MyLibraryDocumentItem {
            val library = AppContainer.peekInstance().getMyLibraryCatalog()
            val item = library.getItemsByCid(document.id).firstOrNull { it is MyLibraryDocumentItem } as MyLibraryDocumentItem?
                ?: MyLibraryDocumentItem(Gson().toJson(document)).also {
                    it.issueCode = document.id
                    it.title = document.title
                    library.addItem(it, silent)
                }
            item.startDownload()
            return item
        }

        /** As start, then opens the item in the reader (its intent starts a task, so the app's context does). */
        fun open(silent: Boolean) {
            val container = AppContainer.peekInstance()
            container.context.startActivity(container.favoritesStore.getReaderIntent(start(silent)))
        }
    }
}
