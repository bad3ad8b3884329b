/*
 * Decodes the stored thumbnail of the issue a collections summary row shows, going from holder to
 * adapter to issue to library item to file; a missing issue or library item, or a file that cannot
 * be decoded, ends in FileNotFoundException.
 */
package analytics3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.consumers.MyLibraryItem;
import app.seltanix.collections.BookmarkCollectionsAdapter;

import issue.layout.Issue;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.Callable;

/**
 * Loads a thumbnail bitmap off the main thread; kind 2 reads the stored thumbnail of the issue
 * shown by a collections dialog's summary row.
 */
public final class ThumbnailCallable implements Callable<Bitmap> {

    public final Object target;
    public final int kind;

    public ThumbnailCallable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public Bitmap call() throws FileNotFoundException {
        // target must be a SummaryViewHolder; anything else throws ClassCastException here.
        BookmarkCollectionsAdapter.SummaryViewHolder holder = (BookmarkCollectionsAdapter.SummaryViewHolder) target;
        Issue issue = holder.getAdapter().issue;
        MyLibraryItem item = issue != null ? issue.getLibraryItem() : null;
        if (item == null) {
            throw new FileNotFoundException("no library item for the issue");
        }
        File file = item.getThumbnailFile();
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        // decodeFile returns null rather than throwing when the file is absent or not an image, so
        // this check turns that into an error the caller sees.
        if (bitmap == null) {
            throw new FileNotFoundException(file.getAbsolutePath());
        }
        return bitmap;
    }
}
