package app.blur

import app.documents.Document

/** A pending merge of categories: the source's categories are merged into the target's. */
class CategoryMerger(val source: Any?, val target: Any?) {

    /** Merges the source's categories into the target's for a document, then runs the completion. */
    interface CategoryListener {
        fun attemptMerge(source: Any?, document: Document?, target: Any?, completion: Runnable?)
    }
}
