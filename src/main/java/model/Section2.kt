package model

/** One section of a radio issue: its name and the articles it plays, in order. */
class Section2(val title: String?, val articles: MutableList<Article>)
