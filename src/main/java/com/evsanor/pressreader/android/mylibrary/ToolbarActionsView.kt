package com.evsanor.pressreader.android.mylibrary

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.evsanor.zubeteandroid.R
import app.library2.MyLibraryViewModel
import io.reactivex.rxjava3.disposables.CompositeDisposable
import library.toolbar.ToolbarButtonListener

class ToolbarActionsView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.my_library_toolbar, this)
    }

    /**
     * Clears the actions' subscriptions once the view leaves the window, so their work stops with
     * the view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        actions.clear()
    }

    val actions = CompositeDisposable()

    /** A click on the actions asks to delete the library items selected in the view model. */
    fun bind(viewModel: MyLibraryViewModel) {
        setOnClickListener(ToolbarButtonListener(this, viewModel))
    }

    companion object {
        @JvmField
        val defaultCode = 0
    }
}
