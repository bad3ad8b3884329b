package files;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Future;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** File and stream helpers: UTF-8 text, copies, recursive deletes and quiet closing. */
public final class FileUtils {
    private FileUtils() {
    }

    /** The whole stream as UTF-8 text; the stream is closed. */
    public static StringBuilder readStream(InputStream in) throws IOException {
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            char[] buffer = new char[8192];
            int n;
            while ((n = reader.read(buffer)) != -1) text.append(buffer, 0, n);
        }
        return text;
    }

    public static StringBuilder readString(InputStream in) throws IOException {
        return readStream(in);
    }

    public static StringBuilder readAll(InputStream in) throws IOException {
        return readStream(in);
    }

    /** Writes the text as UTF-8, replacing the file. */
    public static void writeText(String text, File file) throws IOException {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(text);
        }
    }

    public static void writeString(String text, File file) throws IOException {
        writeText(text, file);
    }

    /** Copies the stream to the file at the path (made with its folders), and closes the stream. */
    public static void copyToFile(InputStream in, String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) parent.mkdirs();
        try (InputStream source = in; OutputStream out = new FileOutputStream(file)) {
            copy(source, out);
        }
    }

    /** Copies a file; with sync the copy is forced to the disk before returning. */
    public static void copyFile(File from, File to, boolean sync) throws IOException {
        File parent = to.getParentFile();
        if (parent != null) parent.mkdirs();
        try (InputStream in = new FileInputStream(from); FileOutputStream out = new FileOutputStream(to)) {
            copy(in, out);
            if (sync) out.getFD().sync();
        }
    }

    /**
     * Moves a file, or a folder with all it holds, copying and deleting where a rename cannot
     * (another volume).
     */
    public static void moveFile(File from, File to, boolean sync) throws IOException {
        if (from.renameTo(to)) return;
        if (from.isDirectory()) {
            to.mkdirs();
            File[] children = from.listFiles();
            if (children != null) {
                for (File child : children) moveFile(child, new File(to, child.getName()), sync);
            }
        } else {
            copyFile(from, to, sync);
        }
        if (!from.delete()) throw new IOException("Cannot delete " + from);
    }

    /**
     * Extracts the named entries of the zip archive into the folder. Stops early when the
     * interrupter is a cancelled Future.
     */
    public static void copyFiles(File archive, File dir, List<String> names, Object interrupter) throws IOException {
        dir.mkdirs();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(archive))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if (interrupter instanceof Future && ((Future<?>) interrupter).isCancelled()) return;
                String name = new File(entry.getName()).getName();
                if (entry.isDirectory() || !names.contains(name)) continue;
                try (OutputStream out = new FileOutputStream(new File(dir, name))) {
                    copy(zip, out);
                }
            }
        }
    }

    /** Deletes the file, or the folder with all it holds; true when nothing is left. */
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) return true;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteRecursively(child);
        }
        return file.delete();
    }

    public static boolean deleteRecursive(File file) {
        return deleteRecursively(file);
    }

    public static boolean deleteDirectory(File dir) {
        return deleteRecursively(dir);
    }

    public static boolean deleteFile(File file) {
        return file == null || !file.exists() || file.delete();
    }

    public static boolean delete(File file) {
        return deleteFile(file);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
            // closing is best effort
        }
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
    }
}
