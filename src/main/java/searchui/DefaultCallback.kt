package searchui

/** The search adapter's callback for a finished or failed page load: nothing more to do. */
object DefaultCallback : Runnable {
    override fun run() {}
}
