package com.evsanor.pressreader.android.reading.seltanix.dialog

import android.app.Dialog
import android.content.Context
import listeners.CopyArticleListenerImpl

/** Shows an article's text in a CopyArticleView for copying; the view's back button closes it. */
class CopyArticleDialog(context: Context) : Dialog(context) {
    val copyView = CopyArticleView(context, CopyArticleListenerImpl(this))

    init {
        setContentView(copyView)
    }

    /** Shows the article's text, filled in once the view is laid out. */
    constructor(context: Context, article: issue.layout.Article) : this(context) {
        copyView.contentView.viewTreeObserver.addOnGlobalLayoutListener(app.translation.CopyArticleLayoutListener(copyView, article))
    }
}
