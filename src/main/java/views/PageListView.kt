package views

/** A list of an issue's pages that loads the pages of the issue it is given. */
interface PageListView {
    fun loadIssue(issueId: String)
}
