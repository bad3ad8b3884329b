/*
 * Runnable that, when run, asks the host fragment for a TTS install, passing 10001.
 */
package app.radio.ui

class CommandRunnable(private val host: RadioFragment) : Runnable {
    override fun run() = host.requestTtsInstall(10001)
}
