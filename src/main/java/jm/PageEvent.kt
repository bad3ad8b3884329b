package jm

/** A page was picked outside the page view (a page list or slider); the reader turns to it. */
class PageEvent(@JvmField val pageNumber: Int)
