package webtools

/** The page the reader's web view loads its modules into: the part before and after their script tags. */
object WebViewTemplate {
    const val header = "<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"utf-8\">\n" +
        "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
    const val footer = "</head>\n<body></body>\n</html>"
}
