package app.mvi

/** A screen state that a BaseViewModel holds. */
interface SearchEffect
