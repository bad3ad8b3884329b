package app.di

/** The module of the main screen bindings (the books repository fallback); it holds no state. */
class MainModule
