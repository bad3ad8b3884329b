package ads;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import logging.Logger;

/**
 * Downloads a URL into a local file through a 16 KB buffer; the shared instance and pendingUrls
 * set are synchronized for callers that track in-flight downloads.
 */
public final class FileDownloader {
    public static FileDownloader instance = new FileDownloader();
    public Set<String> pendingUrls = Collections.synchronizedSet(new HashSet<>());

    /**
     * Downloads the URL into the file. Returns false if the file already exists, the URL is malformed
     * or the download fails.
     */
    public final boolean downloadTo(File file, String str) {
        // An existing file is never overwritten; the caller gets false and must delete it first to
        // force a new download.
        if (file.exists()) {
            return false;
        }
        try {
            URL url = new URL(str);
            try (ReadableByteChannel newChannel = Channels.newChannel(url.openStream());
                 FileChannel channel = new FileOutputStream(file).getChannel()) {
                ByteBuffer allocate = ByteBuffer.allocate(16384);
                while (true) {
                    // Each chunk is flipped before writing so the channel sees only the bytes just
                    // read, then cleared for the next read.
                    if (newChannel.read(allocate) != -1) {
                        ((Buffer) allocate).flip();
                        channel.write(allocate);
                        ((Buffer) allocate).clear();
                    } else {
                        ((Buffer) allocate).flip();
                        return true;
                    }
                }
            } catch (IOException e) {
                Logger.error(e);
                // An I/O failure removes any partial file so a later call can download it again.
                file.delete();
                return false;
            }
        } catch (MalformedURLException e) {
            Logger.error(e);
            return false;
        }
    }
}
