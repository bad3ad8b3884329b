package app.screens

/** The screens of the publications list: all publications or a search in them. */
typealias PublicationsScreen = model.PublicationsFilter
