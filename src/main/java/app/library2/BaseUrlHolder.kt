package app.library2

/** Holds the base URL that a loaded issue's images are built from. */
interface BaseUrlHolder {
    var baseUrl: String
}
