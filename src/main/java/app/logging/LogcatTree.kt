/*
 * Sends every Timber message to logcat through logInternal, which substitutes a default tag when
 * none is given and routes assert-priority messages to Log.wtf. When chunkLongMessages is true and
 * a message is at least 4000 characters long, log splits the message at line breaks and then into
 * pieces of at most 4000 characters. The newline characters themselves are dropped.
 */
package app.logging

import android.util.Log
import timber.log.Timber
import kotlin.math.min

/**
 * This Tree prints all messages to the logcat.
 *
 */
class LogcatTree : Timber.Tree() {

    //Should the tree print long messages in chunks to satisfy the limit of the Log.println API
    @JvmField
    val chunkLongMessages: Boolean = false

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        if (chunkLongMessages && message.length >= 4000) {
            var i = 0
            val length = message.length
            var lineBreakIndex = -1
            while (i < length) {
                lineBreakIndex = message.indexOf('\n', i)
                //No breaks at all
                if (lineBreakIndex == -1) {
                    lineBreakIndex = length
                }
                while (true) {
                    // A 9000-character line with no breaks is printed as pieces of 4000, 4000 and
                    // 1000 characters.
                    val segmentEnd = min(lineBreakIndex, i + 4000)
                    val part = message.substring(i, segmentEnd)
                    logInternal(priority, tag, part)
                    if (segmentEnd >= lineBreakIndex) {
                        break
                    }
                    i = segmentEnd
                }
                i = lineBreakIndex + 1
            }
        } else {
            logInternal(priority, tag, message)
        }
    }

    private fun logInternal(priority: Int, tag: String?, message: String) {
        val tag = tag ?: "Unknown tag"
        if (priority == Log.ASSERT) {
            Log.wtf(tag, message)
        } else {
            Log.println(priority, tag, message)
        }
    }

}
