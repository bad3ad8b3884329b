package app.di

/** Module marker for the router and navigation bar factories; it holds nothing. */
class NavigationModule
