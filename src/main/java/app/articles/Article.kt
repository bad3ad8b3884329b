package app.articles

import app.model.PageInfo

/** An article as a page thumbnail shows it: the issue page it stands on (layout). */
class Article(@JvmField val layout: PageInfo)
