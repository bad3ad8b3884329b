package app.io

import java.io.IOException

import okio.Buffer
import okio.ForwardingSink
import okio.Sink

/**
 * Forwards to [delegate] but never throws: every [IOException] is passed to [errorHandler],
 * and once a write has failed, later writes are skipped.
 */
class SafeSink(
    delegate: Sink,
    val errorHandler: (IOException) -> Unit
) : ForwardingSink(delegate) {

    /**
     * Set on the first failure from write, flush or close and never cleared, so one failure
     * silences every later write.
     */
    var failed: Boolean = false

    override fun write(source: Buffer, byteCount: Long) {
        if (failed) {
            // The bytes are still consumed, so the caller's buffer drains as if the write had
            // succeeded.
            source.skip(byteCount)
            return
        }
        try {
            super.write(source, byteCount)
        } catch (e: IOException) {
            failed = true
            errorHandler(e)
        }
    }

    override fun flush() {
        try {
            super.flush()
        } catch (e: IOException) {
            failed = true
            errorHandler(e)
        }
    }

    override fun close() {
        try {
            super.close()
        } catch (e: IOException) {
            failed = true
            errorHandler(e)
        }
    }
}
