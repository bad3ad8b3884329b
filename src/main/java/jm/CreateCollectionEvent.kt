package jm

/** A "create new collection" row was tapped; source tells which list it was in. */
class CreateCollectionEvent(@JvmField val source: Int)
