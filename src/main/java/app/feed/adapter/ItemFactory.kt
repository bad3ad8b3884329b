package app.feed.adapter

/** The holder factory of the classic feed layout: the block factory as it is. */
open class ItemFactory : BlockViewHolderFactory()
