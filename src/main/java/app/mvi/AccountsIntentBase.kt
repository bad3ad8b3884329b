package app.mvi

/** An action (intent) that a BaseViewModel handles. */
interface AccountsIntentBase
