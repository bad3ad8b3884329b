package com.evsanor.pressreader.android.flow.base

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/** The two-column grid of a flow screen; wide rows span both columns through the span lookup. */
class ArticleFlowLayoutManager(context: Context) : GridLayoutManager(context, 2)
