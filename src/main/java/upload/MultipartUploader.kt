package upload

import java.io.Closeable
import java.io.DataOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID

/**
 * Posts files as multipart/form-data to a url: each addFile writes one part, finish() ends the
 * body and returns the connection with its answer.
 */
class MultipartUploader(url: URL, chunked: Boolean, headers: Map<String, String?>) : Closeable {
    private val boundary = "----" + UUID.randomUUID().toString()
    private val connection = (url.openConnection() as HttpURLConnection).apply {
        doOutput = true
        useCaches = false
        requestMethod = "POST"
        if (chunked) setChunkedStreamingMode(0)
        setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
        for ((name, value) in headers) if (value != null) setRequestProperty(name, value)
    }
    private val out by lazy { DataOutputStream(connection.outputStream) }

    /** One file part; closeStream closes the input once it is copied. */
    fun addFile(fieldName: String?, fileName: String, input: InputStream, contentType: String?, closeStream: Boolean) {
        out.writeBytes("--$boundary\r\n")
        out.writeBytes("Content-Disposition: form-data; name=\"${fieldName ?: "file"}\"; filename=\"$fileName\"\r\n")
        out.writeBytes("Content-Type: ${contentType ?: "application/octet-stream"}\r\n\r\n")
        try {
            input.copyTo(out)
        } finally {
            if (closeStream) input.close()
        }
        out.writeBytes("\r\n")
    }

    fun finish(): HttpURLConnection {
        out.writeBytes("--$boundary--\r\n")
        out.flush()
        connection.responseCode
        return connection
    }

    override fun close() {
        connection.disconnect()
    }
}
