// Stand-in for Play Core's install state and its listener (not served by Maven Central).
package com.google.android.play.core.install

class InstallState(private val status: Int, private val errorCode: Int) {
    fun installStatus(): Int = status
    fun installErrorCode(): Int = errorCode
}

fun interface InstallStateUpdatedListener {
    fun onStateUpdate(state: InstallState)
}
