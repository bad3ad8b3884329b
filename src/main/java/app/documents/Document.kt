package app.documents

/** A document whose categories a CategoryMerger merges (app.blur.DeferredAction, kind 0). */
open class Document
