package app.pages

import app.ui.SetAdapterRunnable
import com.evsanor.pressreader.android.view.PagesView

/** Hands a loaded list of page images to a pages view, on the view's thread. */
object PagesLoader {

    /** The page image urls of an issue and its reading direction. */
    class Result(@JvmField val pages: List<String>, @JvmField val rightToLeft: Boolean)

    @JvmStatic
    fun show(view: PagesView, pages: List<String>, rightToLeft: Boolean) {
        view.post(SetAdapterRunnable(view, Result(pages, rightToLeft)))
    }
}
