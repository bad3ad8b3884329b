package app.ui

/**
 * The page a web content block is shown on; value is the path segment the web content URL names
 * it by.
 */
enum class PageName(val value: String) {
    NONE("none"),
    HOME("home"),
    EXPLORE("explore"),
    LIBRARY("library"),
    ORDER("order"),
    PAGE_0("page0"),
    PAGE_N1("pagen1")
}
