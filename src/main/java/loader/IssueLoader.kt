package loader

import app.consumers.MyLibraryItem
import app.di4.AppContainer
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Date

/** Finds the library item of an issue (title cid, issue date) off the main thread; fails when the library holds none. */
object IssueLoader {
    @JvmStatic
    fun load(cid: String, issueDate: Date): Single<MyLibraryItem> =
        Single.fromCallable {
            AppContainer.peekInstance().libraryManager.findByCidAndDate(cid, issueDate)
                ?: throw NoSuchElementException("$cid $issueDate")
        }.subscribeOn(Schedulers.io())
}
