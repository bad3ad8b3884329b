/*
 * Inflates the flow layout for adding a comment into itself; the thread view passed to the
 * constructor is neither stored nor used.
 */
package com.evsanor.pressreader.android.reading.seltanix.comments

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.evsanor.zubeteandroid.R

class AddCommentViewFlow(context: Context, commentsThreadView: BaseCommentsThreadView) : FrameLayout(context, null, 0) {

    init {
        LayoutInflater.from(context).inflate(R.layout.article_flow_add_comment, this)
    }
}
