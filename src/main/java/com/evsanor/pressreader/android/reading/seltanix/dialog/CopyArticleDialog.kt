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
}
