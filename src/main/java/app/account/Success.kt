/*
 * Holds a successful result's data as a state.
 */
package app.account

data class Success<out T>(val data: T) : BaseState()
