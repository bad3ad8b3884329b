package accounts

import app.mvi.SearchEffect

/** The accounts screen keeps no state of its own in its presenter; effects carry everything. */
object ScreenState : SearchEffect
