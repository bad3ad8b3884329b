package com.evsanor.pressreader.android.ui

import android.content.Context
import app.books.flow.DialogLauncher
import app.books.flow.LibraryGroupItem
import app.books.flow.MyLibraryObserver
import app.library.LibraryCallbacks
import app.newspaper.ui.IdleTimeoutActivity
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * What the order screen keeps beside its views: the keys (cid + yyyyMMdd) of the issues it shows,
 * the binder of the download state and, while the screen is resumed, the controller that orders
 * and opens issues from its activity.
 */
class OrderPopupManager(context: Context) {
    val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
    var issueKeys = HashSet<String>()
    val statusBinder = MyLibraryObserver(context)
    var controller: IssueController? = null
        private set

    fun setListener(listener: IssueController?) {
        controller = listener
    }
}

/** Orders and opens issues for the order screen, through the activity's issue loader. */
class IssueController(private val fragment: OrderFragment, val activity: IdleTimeoutActivity) {

    /**
     * Orders the issue of publication on date through the issue loader; download opens it once it
     * is loaded. The loader takes neither the order type nor the supplements choice.
     */
    fun order(
        publication: Publication,
        date: Date,
        service: Service?,
        orderType: Int,
        hasExtraPayment: Boolean,
        withSupplements: Boolean,
        download: Boolean
    ) {
        val info = NewspaperInfo.create(publication.cid, date)
        info.location = service?.getName()
        DialogLauncher.launch(activity, info, hasExtraPayment, download)
    }

    /** Opens an issue already in the library. */
    fun openIssue(title: String?, cid: String?, date: Date?, service: Service?) {
        val info = NewspaperInfo.create(cid, date)
        info.location = service?.getName()
        DialogLauncher.launch(activity, info, false, true)
    }

    /** Stops a load that is still running, as the screen pauses. */
    fun cancel() {
        DialogLauncher.cancelAll()
    }
}

/** The download state's callbacks for the order screen's progress view. */
class NewspaperDownloadListener(private val fragment: OrderFragment) : LibraryCallbacks {
    override fun close() {
        fragment.downloadProgress?.close()
    }

    override fun getMyLibraryGroupItem(): LibraryGroupItem? = fragment.viewModel.readOnlyState.value.myLibraryGroup
}
