/*
 * Data class pairing a name with an optional Runnable callback.
 */
package app.account

data class ErrorAction(val name: String, val callback: Runnable?)
