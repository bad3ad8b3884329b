package model

/** Where playback of an issue should start: the article named, or else the page number. */
class PageRef(val name: String?, val page: Int)
