/*
 * Sends files to a URL as a multipart/form-data POST. The constructor sets the method, an optional
 * chunked mode and the headers, including a Content-Type that carries a random boundary. The body
 * stream opens on the first addFile or finish call, and opening it connects, so the headers are
 * fixed from then on. Each addFile writes one delimited part and streams its input into it. finish
 * writes the closing delimiter and waits for the response, and disconnect releases the connection.
 */
package app.upload;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Posts files as multipart/form-data: each addFile writes one part (reporting the bytes copied to
 * its listener), finish() ends the body and returns the connection with its answer.
 */
public final class MultipartUpload {

    /** Told how many bytes of a file part have been written so far. */
    public interface ProgressListener {
        default void onProgress(long written) {
        }
    }

    /**
     * Random for each upload, so file bytes are unlikely to contain the delimiter; the same value
     * appears in the Content-Type header and in every part delimiter.
     */
    private final String boundary = "----" + UUID.randomUUID();
    private final HttpURLConnection connection;
    private DataOutputStream out;

    public MultipartUpload(URL url, boolean chunked, Map<String, String> headers) throws IOException {
        connection = (HttpURLConnection) url.openConnection();
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setRequestMethod("POST");
        if (chunked) {
            // Zero asks for the default chunk size; the body is then streamed instead of buffered
            // whole to compute a Content-Length.
            connection.setChunkedStreamingMode(0);
        }
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // Entries with a null value are skipped rather than set.
                if (header.getValue() != null) connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
    }

    /**
     * Opening the stream connects the request, so no request property can be set afterwards.
     */
    private DataOutputStream out() throws IOException {
        if (out == null) {
            out = new DataOutputStream(connection.getOutputStream());
        }
        return out;
    }

    public void addFile(String fieldName, String fileName, InputStream input, ProgressListener listener, boolean closeStream) throws IOException {
        DataOutputStream o = out();
        o.writeBytes("--" + boundary + "\r\n");
        o.writeBytes("Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"\r\n");
        o.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
        try {
            byte[] buffer = new byte[8192];
            long written = 0;
            int n;
            while ((n = input.read(buffer)) != -1) {
                o.write(buffer, 0, n);
                // The count is cumulative: a 10000-byte input read in full 8192-byte buffers
                // reports 8192, then 10000.
                written += n;
                if (listener != null) listener.onProgress(written);
            }
        } finally {
            // The input is closed even when a read or write throws, but only when closeStream is
            // true; after such a failure the part's ending CRLF is never written.
            if (closeStream) input.close();
        }
        o.writeBytes("\r\n");
    }

    public HttpURLConnection finish() throws IOException {
        DataOutputStream o = out();
        o.writeBytes("--" + boundary + "--\r\n");
        o.flush();
        // Blocks until the server answers; the code is dropped here because the caller reads it
        // from the returned connection.
        connection.getResponseCode();
        return connection;
    }

    public void disconnect() {
        connection.disconnect();
    }
}
