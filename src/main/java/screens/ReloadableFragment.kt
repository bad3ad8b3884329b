package screens

/** A screen whose content can be loaded again, e.g. from its error view's retry button. */
interface ReloadableFragment {
    fun getViewModel(): Reloadable

    interface Reloadable {
        fun reload()
    }
}
