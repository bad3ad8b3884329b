package com.evsanor.pressreader.android.view

import android.view.View
import android.widget.AdapterView
import app.navigation.BaseRouter
import app.share.ShareUtils
import app.storage2.ClipboardHelper
import app.ui.MenuItemClickListener
import app.ui.MenuPopup
import com.evsanor.zubeteandroid.R

/**
 * The menu of a text selection: 0 copies it, 1 selects the whole text, 2 shares the selection.
 */
class ArticleTextMenuListener(private val articleText: ArticleText, private val menuPopup: MenuPopup) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (position == 2) {
            BaseRouter.findActivity(articleText.context)?.let { ShareUtils.shareRawText(it, articleText.selectedText) }
            menuPopup.dismiss()
        } else {
            MenuItemClickListener(this).onItemClick(parent, view, position, id)
        }
    }

    /** Puts the selected text on the clipboard; closing the menu ends the selection. */
    fun copySelection() {
        val context = articleText.context
        ClipboardHelper.copyText(context, "article", articleText.selectedText, context.getString(R.string.menu_copy))
        menuPopup.dismiss()
    }

    /** Widens the selection to the whole text; the menu stays open for it. */
    fun selectAll() {
        articleText.selectAll()
    }
}
