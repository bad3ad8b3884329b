package loading

import app.di4.AppContainer
import com.evsanor.pressreader.android.view.PagesView

/** Fills a pages list with the pages of a downloaded issue of the library. */
class PageLoader(private val view: PagesView) {
    fun load(issueId: String) {
        val item = AppContainer.peekInstance().myLibraryCatalog.findByIssueCode(issueId) ?: return
        view.adapter = view.IssuePagesAdapter(item)
    }
}
