package yl

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import androidx.appcompat.widget.ListPopupWindow
import app.consumers.MyLibraryItem
import com.evsanor.pressreader.android.core.Service
import com.evsanor.zubeteandroid.R
import issue.layout.Article

/**
 * The popup a tap on the page view opens: for an article it offers to open it, for the page it
 * offers the table of contents and the reader's menu. Its choices go to the [PopupListener].
 */
class GestureController(
    private val activity: Activity,
    val item: MyLibraryItem?,
    val service: Service?
) {
    /** What the popup may offer. */
    class Options {
        @JvmField var showPageActions = true
        @JvmField var isPageView = false
        @JvmField var showComments = true
        @JvmField var listenEnabled = false
        @JvmField var bookmarksEnabled = false
        @JvmField var highlightsEnabled = true
    }

    private val options = Options()
    private var listener: PopupListener? = null
    private var anchor: View? = null
    private var popup: ListPopupWindow? = null
    private var shown: (() -> Unit)? = null

    fun getOptions(): Options = options

    fun setListener(listener: PopupListener?) {
        this.listener = listener
    }

    fun setAnchor(anchor: View?) {
        this.anchor = anchor
    }

    /** The page popup at [x], [y]: contents always, the reader's menu unless page actions are off. */
    fun show(x: Int, y: Int, page: Int, purchased: Boolean, message: Boolean, canShowHint: Boolean) {
        shown = { show(x, y, page, purchased, message, canShowHint) }
        val choices = ArrayList<Pair<String, () -> Unit>>()
        choices.add(activity.getString(R.string.popup_contents) to { listener?.onTocClick() })
        if (options.showPageActions) {
            choices.add(activity.getString(R.string.popup_more) to { listener?.onMoreClick() })
        }
        open(choices, x, y)
    }

    /** The popup of [article] (null on a tap beside any article) tapped at [x], [y] on [page]. */
    fun showForArticle(article: Article?, text: String?, x: Int, y: Int, page: Int) {
        shown = { showForArticle(article, text, x, y, page) }
        val choices = ArrayList<Pair<String, () -> Unit>>()
        choices.add(activity.getString(R.string.popup_open_article) to { listener?.onArticleOpen(article, page) })
        if (options.showPageActions) {
            choices.add(activity.getString(R.string.popup_contents) to { listener?.onTocClick() })
        }
        open(choices, x, y)
    }

    /** Shows the open popup again, so changed options apply. */
    fun refresh() {
        if (popup?.isShowing == true) shown?.invoke()
    }

    /** The popup asks nothing of other screens, so a result is not its own. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    fun release() {
        popup?.dismiss()
        popup = null
        listener = null
        anchor = null
        shown = null
    }

    private fun open(choices: List<Pair<String, () -> Unit>>, x: Int, y: Int) {
        popup?.dismiss()
        val window = ListPopupWindow(activity)
        val target = anchor ?: activity.window.decorView
        window.anchorView = target
        if (anchor == null) {
            window.horizontalOffset = x
            window.verticalOffset = y - target.height
        }
        val adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, choices.map { it.first })
        window.setAdapter(adapter)
        // As wide as its widest row: by default the list takes the anchor's width, 1 px at the touch.
        window.setContentWidth((0 until adapter.count).maxOf { adapter.getView(it, null, FrameLayout(activity)).apply { measure(0, 0) }.measuredWidth })
        window.setOnItemClickListener { _, _, position, _ ->
            window.dismiss()
            choices[position].second()
        }
        popup = window
        window.show()
    }
}
