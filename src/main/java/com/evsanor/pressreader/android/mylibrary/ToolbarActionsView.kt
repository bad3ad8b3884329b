package com.evsanor.pressreader.android.mylibrary

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.evsanor.zubeteandroid.R
import io.reactivex.rxjava3.disposables.CompositeDisposable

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
}
