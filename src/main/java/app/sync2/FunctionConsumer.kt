package app.sync2

import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.oem.publications.view.DownloadedExpandedView
import io.reactivex.rxjava3.functions.Consumer

/**
 * Wraps a plain function as an e_2 consumer; variant picks which extra static read, if any, runs
 * before each call.
 */
class FunctionConsumer(private val function: (Any?) -> Unit, private val variant: Int) : e_2 {
    override fun accept(t: Any?) {
        // some variants read a static field first, which makes sure its class is loaded
        when (variant) {
            2 -> Main.L
            5 -> DownloadedExpandedView.f
        }
        // Runs for every variant, after the optional static read.
        function.invoke(t)
    }
}
