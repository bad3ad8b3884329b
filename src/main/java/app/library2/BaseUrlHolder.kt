package app.library2

/** Holds the base URL that a loaded issue's images are built from. */
interface BaseUrlHolder {
    var baseUrl: String

    /** The cover model of the selected issue, its subscriptions kept in [subscriptions]. */
    fun thumbnailState(subscriptions: io.reactivex.rxjava3.disposables.CompositeDisposable): app.autodownload.dialog.NewspaperItemBase

    /** The selected issue's date as the screen shows it. */
    fun issueDateText(): String
}
