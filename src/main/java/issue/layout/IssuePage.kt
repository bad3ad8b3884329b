package issue.layout

/** A page of an issue or of a library document. */
typealias IssuePage = Page
