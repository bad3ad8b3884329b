package app.pdf;

import java.io.File;
import java.util.Locale;

import app.consumers.MyLibraryItem;
import download.DownloadTask;

/**
 * One part of an issue's PDF that is downloaded on its own: pages startPage..endPage from url,
 * with its download task while it runs and its progress in percent (100 once on disk).
 */
public final class DownloadChunk {

    public int startPage;
    public int endPage;
    public String url;
    public volatile int progress;
    public DownloadTask task;

    public DownloadChunk(int startPage, int endPage, String url) {
        this.startPage = startPage;
        this.endPage = endPage;
        this.url = url;
    }

    /** Where the part is kept in the folder, for example pdf/p5-8.pdf. */
    public File getFile(MyLibraryItem item) {
        return new File(item.getSubdir("/pdf/"), String.format(Locale.US, "p%d-%d.pdf", startPage, endPage));
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "p%d-%d", startPage, endPage);
    }

    /** One chunk per page range the server listed, downloaded from the range's first URL. */
    public static java.util.List<DownloadChunk> of(java.util.List<PageRange> ranges) {
        java.util.List<DownloadChunk> chunks = new java.util.ArrayList<>();
        for (PageRange range : ranges) {
            chunks.add(new DownloadChunk(range.from, range.to, range.items.isEmpty() ? null : range.items.get(0)));
        }
        return chunks;
    }
}
