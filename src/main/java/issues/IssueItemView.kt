package issues

import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * A view showing one issue: a click opens it through the listener, loading it into the library
 * first when it is not downloaded yet, unless access to it is restricted.
 */
interface IssueItemView {
    val item: Item
    val accessChecker: AccessChecker
    val listener: Listener
    val disposables: CompositeDisposable

    /** Called first on every click. */
    fun onBeforeClick()
    fun showProgress()
    fun hideProgress()

    interface Item {
        val isDownloaded: Boolean
        val cid: String
        val newspaperInfo: NewspaperInfo
    }

    fun interface AccessChecker {
        fun isRestricted(): Boolean
    }

    interface Listener {
        fun onRestricted()
        fun onOpen(newspaperInfo: NewspaperInfo)
    }
}
