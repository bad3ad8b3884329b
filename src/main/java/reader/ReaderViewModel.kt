package reader

/** The reader's view model as its mode switch sees it: selectMode shows the page or text mode. */
interface ReaderViewModel {
    fun selectMode(mode: Int, animate: Boolean)
}
