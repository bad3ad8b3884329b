package issue.layout

/** The blank page the reader puts before the first page or after the last one of a spread view. */
class CoverPage(number: Int, layout: IssueLayout?, rect: PageRect?) : Page(number) {
    init {
        this.layout = layout
        this.rect = rect
    }
}
