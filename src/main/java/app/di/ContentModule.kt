package app.di

/**
 * The module of the content bindings (Gson, featured content, hub view models); it holds no state.
 */
class ContentModule
