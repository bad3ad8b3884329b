/*
 * Copies one stream into another while counting the bytes, and supplies a long setting read from
 * the current configuration.
 */
package app.storage

import config.ConfigProvider

import java.io.InputStream
import java.io.OutputStream

object StreamCopier : ValueSupplier {
    @JvmStatic
    fun InputStream.copyTo(out: OutputStream): Long {
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        var bytesCopied: Long = 0
        var bytes = read(buffer)
        // A negative read result marks end of stream and stops the loop, so an empty input returns
        // 0. Each chunk is written before the next read.
        while (bytes >= 0) {
            out.write(buffer, 0, bytes)
            bytesCopied += bytes
            bytes = read(buffer)
        }

        return bytesCopied
    }

    override fun get(): Any {
        // Reading this field makes sure ConfigDefaults is initialised first.
        val defaults: ConfigValues = ConfigDefaults.values
        return ConfigProvider.instance.current().longSetting()
    }
}
