package model

/** The screen the publications selection list shows: all publications or a search in them. */
enum class PublicationsFilter {
    Publications,
    PublicationsSearch
}
