/*
 * Runs one of two deferred tasks chosen by mode: either a runnable guarded so the route key hears
 * when it ends, or a JavaScript string evaluated in the controller's web view.
 */
package app.webbridge

import app.routing.AppRouteKey
import app.web.WebViewController

class ScriptTaskRunnable(val target: Any, val argument: Any, val mode: Int): Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                val disposable = target as AppRouteKey;
                val runnable = argument as Runnable
                // The key is notified even when the task throws
                try {
                    runnable.run()
                } finally {
                    disposable.onTaskFinished()
                }
            }
            else -> {
                val activity = target as WebViewController
                val script = argument as String
                // Passing null as the callback discards the script's result.
                activity.webView.evaluateJavascript(script, null)
            }
        }
    }
}
