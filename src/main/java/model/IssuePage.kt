package model

/** One page of a radio issue: its number and name as the answer gives them, and its size. */
class IssuePage(val number: String?, val name: String?, val width: Int, val height: Int)
