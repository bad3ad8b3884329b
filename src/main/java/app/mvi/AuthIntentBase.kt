package app.mvi

/** A one-off effect that a BaseViewModel sends. */
interface AuthIntentBase
