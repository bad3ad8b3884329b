package com.evsanor.pressreader.android.ui

import com.evsanor.pressreader.android.core.catalog.Publication

/** Takes a freshly loaded list of the title's newspapers into the issue screen and redraws it. */
class IssueListHandler(private val viewModel: IssueViewModel) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        @Suppress("UNCHECKED_CAST")
        viewModel.sections.setEditions(result as List<Publication>)
        viewModel.refreshIssueContent()
    }
}
