/*
 * Hosts a LinearLayout of publication thumbnails and spacers inside a FrameLayout. clearThumbnails
 * empties the row: it sorts the current children into the thumbnails and hiddenSpaces lists,
 * recycles each ThumbnailView, detaches every child and disposes the row's subscriptions.
 */
package com.evsanor.pressreader.android.publications.view

import io.reactivex.rxjava3.disposables.CompositeDisposable

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Space

import androidx.core.view.children

import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import com.evsanor.zubeteandroid.R

import java.util.ArrayList

open class PublicationsRowView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    private lateinit var linearLayout: LinearLayout
    private var thumbnails = ArrayList<View>()
    private var hiddenThumbnails = ArrayList<View>()
    private var spaces = ArrayList<View>()
    private var hiddenSpaces = ArrayList<View>()
    private var spaceCount = 0
    private var thumbnailCount = 0

    private var linkedService = false
    var haveIssues = false

    /**
     * Cleared by clearThumbnails, so work tied to removed thumbnails stops along with them.
     */
    val subscription = CompositeDisposable()

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.publications_row_view, this)
        view?.let {
            linearLayout = it.findViewById(R.id.list)
        }
    }

    constructor(context: Context) : this(context, null)

    fun clearThumbnails() {
        // Children are only read in this loop; removal waits until afterwards so the iteration is
        // not disturbed.
        for (view in linearLayout.children) {
            when (view) {
                is ThumbnailView -> thumbnails.add(view)
                is Space -> hiddenSpaces.add(view)
            }
            (view as? ThumbnailView)?.recycle()
        }
        linearLayout.removeAllViews()
        subscription.clear()
    }

    fun setLinkedService(linkedService: Boolean) {
        this.linkedService = linkedService
    }
}
