/*
 * Supplies LoadingStatusView with the search_results_all_status_view layout through layoutResId.
 * The three constructors forward to the parent, the one-argument form passing null attributes and
 * the two-argument form a zero style attribute.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.zubeteandroid.R

class SearchResultsAllStatusView : LoadingStatusView {
    constructor(context: Context) : super(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override val layoutResId: Int
        get() = R.layout.search_results_all_status_view
}
