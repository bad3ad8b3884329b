/*
 * Drives the download of one library item. An activation request, parsed with SAX, sets up the
 * item, and each DownloadTask subclass fetches one of its files through the shared TaskExecutor,
 * while the downloader reports overall progress, cancels work and caches a rendered first page.
 * State lives in the item's atomic stateFlags, where each task owns one bit that getProgress reads
 * as its file being complete, and in atomic request slots that compareAndSet keeps to one request
 * each. A task's begin() either executes its request or, with no URLs yet, runs fetchActivation on
 * an I/O thread and hands the boolean to the main thread.
 */
package app.consumers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.sax.Element;
import android.sax.RootElement;
import android.text.TextUtils;

import com.evsanor.pressreader.android.core.TaskExecutor;
import com.evsanor.pressreader.android.core.layout.expunges.ExpungesParser;
import com.evsanor.pressreader.android.core.layout.expunges.RectTextListener;
import com.evsanor.zubeteandroid.R;

import ep.odyssey.PdfDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import app.catalog4.CidRequests;
import app.catalog4.ServerRequest;
import app.di4.AppContainer;
import app.downloads.DownloadRequest;
import on.EventBus;
import app.flow.ActivationConsumer;
import app.consumers.ErrorLogHandler;
import app.account.NetworkUtils;
import app.account.ValueHolder;
import issue.layout.IssueLayout;
import logging.Logger;
import observers.CallbackObserver;
import app.issue.pages.PageStartListener;
import app.issue.pages.PagesParser;
import app.subscription4.ElementEndListener;
import app.pdf.PageRange;
import app.pdf.PdfDocumentController;
import pg.ThreadLocalHolder;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;
import app.newspaper.ui.ActionConsumer;
import app.newspaper.ui.ServiceLocator;
import app.expunge.ExpungesTable;
import app.tasks.ServiceTask;
import app.events.ArticleBinding;

public class LibraryItemDownloader {
    /**
     * Slot for the thumbnail request from requestThumbnail; null when none runs, and
     * cancelRequests empties it before cancelling.
     */
    public final AtomicReference<DownloadRequest> pageRequest = new AtomicReference<>();
    /**
     * requestCid returns at once while this holds a request.
     */
    public final AtomicReference<DownloadRequest> cidRequest = new AtomicReference<>();
    public final AtomicReference<DownloadRequest> expungeRequest = new AtomicReference<>();
    /**
     * Holds the single PageRenderTask that ScreenshotFileTask schedules; cancelRequests takes it
     * out and cancels it.
     */
    public final AtomicReference<TaskExecutor.CancellableTask> pendingTask = new AtomicReference<>();

    /**
     * Tasks counted by getProgress and cancelled by cancelRequests; every access locks the list
     * itself, and readers loop over a copy from snapshotTasks.
     */
    public final ArrayList<DownloadTask> tasks = new ArrayList<>(5);

    /**
     * Executes and cancels every DownloadRequest made here.
     */
    public final TaskExecutor downloadManager;
    public MyLibraryItem document;

    /**
     * Field initializers run before the constructor body, so these tasks are built while document
     * is still null; their constructors only keep the owner and read document later.
     */
    public IndexFileTask indexTask = new IndexFileTask(this);
    public WordIndexFileTask wordIndexTask = new WordIndexFileTask(this);
    public ThumbnailFileTask thumbnailTask = new ThumbnailFileTask(this);
    public ExpungeFileTask expungeTask = new ExpungeFileTask(this);
    public ScreenshotFileTask screenshotTask = new ScreenshotFileTask(this);
    public DocumentFileTask documentTask = new DocumentFileTask(this);

    public CallbackObserver subscription;

    public LibraryItemDownloader(MyLibraryItem document, TaskExecutor downloadManager) {
        this.document = document;
        this.downloadManager = downloadManager;
    }

    /**
     * Renders page 1 of the controller's document 1 at the given scale into a PNG under the item's
     * pdfcache/1 directory, naming it by the scale as a whole percent: scale 1.7647 gives
     * page-176. A file that exists with nonzero length is left as is, so each scale is drawn once;
     * a missing document does nothing and any error is logged rather than thrown.
     */
    public static void renderPageToCache(LibraryItemDownloader downloader, float scale, PdfDocumentController controller) {
        PdfDocument pdf = controller.getDocument(1);
        if (pdf != null) {
            File file = new File(downloader.document.getStorageDir("/pdfcache/1"),
                    String.format(Locale.US, "page-%.0f", Float.valueOf(100.0F * scale)));
            if (!file.exists() || file.length() <= 0L) {
                // Only the width is cast here; the height is scaled and truncated inside
                // createBitmap, e.g. 792 x 1.5 = 1188.
                int width = (int) (pdf.getWidth(1) * scale);
                float height = pdf.getHeight(1);
                try {
                    Bitmap bitmap = Bitmap.createBitmap(width, (int) (height * scale), Bitmap.Config.ARGB_8888);
                    // -1 is 0xFFFFFFFF, opaque white, laid down before the page is drawn.
                    new Canvas(bitmap).drawColor(-1);
                    int backgroundColor = downloader.document.status;
                    // a positive color carries no alpha, so it is made opaque; otherwise white is used
                    if (pdf.renderPageToBitmapWithBackground(bitmap, 1, scale, scale,
                            backgroundColor > 0 ? backgroundColor - 16777216 : -1)) {
                        try {
                            // Creates the cache directory on first use so the stream can open.
                            file.getParentFile().mkdirs();
                            try (FileOutputStream stream = new FileOutputStream(file)) {
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            }
                            bitmap.recycle();
                        } catch (Throwable e) {
                            Logger.error(e);
                        }
                    }
                } catch (Throwable e) {
                    Logger.error(e);
                }
            }
        }
    }

    /**
     * Runs ServiceTask(this, 1) on an I/O thread; MultiTaskHandler receives the result and
     * DownloadErrorHandler any error, and the observer is kept in subscription.
     */
    public void start() {
        String message = "start " + document;
        Logger.Tree logger = Logger.TREE;
        logger.tag("MyLibraryItemDownloader");
        logger.log(message);
        ServiceTask task = new ServiceTask(this, 1);
        Single single = Single.fromCallable(task).subscribeOn(Schedulers.io());
        CallbackObserver observer = new CallbackObserver<>(new MultiTaskHandler(this, 0), DownloadErrorHandler.INSTANCE);
        single.subscribe(observer);
        subscription = observer;
    }

    /**
     * The copy is taken under the list's lock so callers can iterate while removeTask changes the
     * original, without a ConcurrentModificationException.
     */
    public final List<DownloadTask> snapshotTasks() {
        synchronized (tasks) {
            return new ArrayList<DownloadTask>(tasks);
        }
    }

    /**
     * Fetches and parses the activation response and returns true only when the whole response was
     * read; synchronized on the downloader, so overlapping calls run one after another.
     */
    public final synchronized boolean fetchActivation() {
        // When NetworkUtils.isNetworkStateChanged() is false, listeners is empty, or the
        // screenshot task already holds URLs, nothing is fetched and the result is just whether
        // those URLs exist.
        if (!NetworkUtils.isNetworkStateChanged() ||
                document.listeners.isEmpty() ||
                !screenshotTask.items.isEmpty()) {
            return !screenshotTask.items.isEmpty();
        }

        final ValueHolder<Date> dateHolder = new ValueHolder<>();
        // One endpoint is picked at random: with three entries nextInt(3) gives index 0, 1 or 2.
        final String endpoint = (String) document.listeners.get(new Random().nextInt(document.listeners.size()));

        // Each handler below is bound to one element path in the response namespace; handlers
        // given this receive the downloader, the others receive local holders that are read after
        // parsing.
        RootElement root = new RootElement("http://tempuri.org/", "ActivationResponse");
        root.getChild("http://tempuri.org/", "Certificate").setEndTextElementListener(new TextFieldElementListener(this));
        root.getChild("http://tempuri.org/", "Issue").setEndTextElementListener(new NameElementListener(this));
        root.getChild("http://tempuri.org/", "EncryptionType").setEndTextElementListener(new IntFieldElementListener(this));
        // ExpirationDate and ExpirationTime share dateHolder.
        root.getChild("http://tempuri.org/", "ExpirationDate").setEndTextElementListener(new IssueDateListener(this, dateHolder));
        root.getChild("http://tempuri.org/", "ExpirationTime").setEndTextElementListener(new IssueTimestampListener(this, dateHolder));
        final ValueHolder<Object> dataval = new ValueHolder<>();
        final ValueHolder<Object> iref = new ValueHolder<>();
        // ScreenshotProtectionLevel gets dataval and MaxNumberOfScreenshot gets iref; both feed
        // lastError after parsing.
        root.getChild("http://tempuri.org/", "DocumentOptions").getChild("http://tempuri.org/", "ScreenshotProtectionLevel").setEndTextElementListener(new ListOrIntTextListener(dataval, 0));
        root.getChild("http://tempuri.org/", "DocumentOptions").getChild("http://tempuri.org/", "EnableTTS").setEndTextElementListener(new BaseHubAdapter(this, 1));
        root.getChild("http://tempuri.org/", "DocumentOptions").getChild("http://tempuri.org/", "MaxNumberOfScreenshot").setEndTextElementListener(new IntValueListener(iref, 1));
        root.getChild("http://tempuri.org/", "LayoutVersion").setEndTextElementListener(new IssuePageCountListener(this));
        final ValueHolder<String> idHolder = new ValueHolder<>();
        // ExpungeVersion and ExpungeID share idHolder, whose final value becomes expungeVersion.
        root.getChild("http://tempuri.org/", "ExpungeVersion").setEndTextElementListener(new PublicationsViewModelContract(idHolder, 1));
        root.getChild("http://tempuri.org/", "ExpungeID").setEndTextElementListener(new app.article.json.TextEndListener(idHolder, 1));
        root.getChild("http://tempuri.org/", "DocumentInfo").getChild("http://tempuri.org/", "IsRightToLeft").setEndTextElementListener(new RightToLeftListener(this));
        root.getChild("http://tempuri.org/", "DownloadUrls").getChild("http://tempuri.org/", "Url").setEndTextElementListener(new StringListElementListener(this));
        root.getChild("http://tempuri.org/", "WordIndexUrls").getChild("http://tempuri.org/", "Url").setEndTextElementListener(new RecommendedCardViewHolder(this));
        root.getChild("http://tempuri.org/", "SmartLayoutUrls").getChild("http://tempuri.org/", "Url").setEndTextElementListener(new SmartLayoutUrlListener(this));
        root.getChild("http://tempuri.org/", "ThumbnailUrlsByWidth").getChild("http://tempuri.org/", "Url").setEndTextElementListener(new RectTextListener(this, 1));
        root.getChild("http://tempuri.org/", "ThumbnailUrlsByHeight").getChild("http://tempuri.org/", "Url").setEndTextElementListener(new ElementEndListener(this, 1));
        root.getChild("http://tempuri.org/", "ZoomUrls").getChild("http://tempuri.org/", "Url").setEndTextElementListener(new ZoomUrlListener(this));
        root.getChild("http://tempuri.org/", "StatusCode").setEndTextElementListener(new ActivationErrorListener(this));
        // ranges is handed to the PageRange start listener and becomes document.articles after a
        // complete parse.
        final ArrayList<PageRange> ranges = new ArrayList<>();
        final ValueHolder<PageRange> rangeHolder = new ValueHolder<>();
        Element rangeElement = root.getChild("http://tempuri.org/", "PartialDownloadUrls").getChild("http://tempuri.org/", "PageRange");
        rangeElement.setStartElementListener(new PageStartListener(rangeHolder, ranges, 1));
        rangeElement.getChild("http://tempuri.org/", "Url").setEndTextElementListener(new ListAddElementListener(rangeHolder));

        // Pages are parsed only while state bit 0x40 is clear; it is set below once a non-empty
        // page list arrives, so later activations skip them.
        final PagesParser pagesParser = (document.getStateFlags() & 0x40) == 0 ?
                new PagesParser(new IssueLayout(document), root.getChild("http://tempuri.org/", "DocumentInfo").getChild("http://tempuri.org/", "Pages")) : null;
        // Existing expunges are cleared once the response's DocumentInfo starts, so the response fully
        // replaces them.
        root.getChild("http://tempuri.org/", "DocumentInfo").setStartElementListener(attributes -> ExpungesTable.deleteExpunges(document));
        new ExpungesParser(document, root.getChild("http://tempuri.org/", "DocumentInfo").getChild("http://tempuri.org/", "Expunges"));

        // parseContent logs a failed fetch or parse and returns; only a response read to its end counts.
        final ValueHolder<Boolean> complete = new ValueHolder<>(false);
        root.setEndElementListener(() -> complete.value = true);
        try {
            ServerRequest.parseContent(endpoint, root.getContentHandler());
        } catch (AssertionError | Exception e) {
            Logger.error(e);
            // Returning here leaves the fields assigned below untouched, but expunges already
            // cleared at DocumentInfo start stay cleared.
            return false;
        }
        if (!complete.value) {
            return false;
        }
        synchronized (document) {
            document.articles = ranges;
        }

        // MaxNumberOfScreenshot takes precedence: a limit of 0 gives lastError 1 and any other
        // limit 0; only without it is the protection level copied as is.
        if (iref.value != null) {
            document.lastError = ((Integer) iref.value) == 0 ? 1 : 0;
        } else if (dataval.value != null) {
            document.lastError = (Integer) dataval.value;
        }
        // Overwritten on every complete parse with whatever idHolder holds.
        document.expungeVersion = idHolder.value;
        document.downloadDate = new Date();

        ThreadLocalHolder.store(document);

        if (pagesParser != null) {
            if (pagesParser.pageList != null && pagesParser.pageList.size() > 0) {
                document.stateFlags.getAndUpdate(flags -> flags | 0x40);
                document.updateStateFlags();
            }
        }
        // A failing event handler is logged and reported but does not turn a complete activation
        // into a failure.
        try {
            EventBus.shared.post(new ArticleBinding(document, -1, null));
        } catch (Throwable ex) {
            Logger.error(ex);
            AppContainer.peekInstance().errorReporter.report(ex);
        }
        ThreadLocalHolder.publish(document);
        return true;
    }

    /**
     * Returns percent 0 to 100. When every task is either flagged done or knows its byte total,
     * real bytes are summed, with file length for done tasks; otherwise each task counts by
     * sizeEstimate, scaled by bytesDone/bytesTotal. E.g. index task done (weight 34) and
     * screenshot task with unknown total (weight 60): 34 of 94, so 36.
     */
    public final int getProgress() {
        boolean usesSizeEstimate = true;
        final List<DownloadTask> tasks = snapshotTasks();
        for (DownloadTask task : tasks) {
            // An empty task list leaves this true and both totals 0, so the result is 0.
            usesSizeEstimate = usesSizeEstimate && ((document.getStateFlags() & task.flags) != 0 || task.bytesTotal != 0);
        }
        long totalSize = 0;
        long doneSize = 0;
        for (DownloadTask task : tasks) {
            // Partial progress in weight mode is integer math: weight 60 with 500 of 1000 bytes
            // gives 30.
            doneSize += usesSizeEstimate ?
                    ((document.getStateFlags() & task.flags) != 0 ? task.getFile().length() : task.bytesDone) :
                    ((document.getStateFlags() & task.flags) != 0 ? task.sizeEstimate :
                            task.bytesTotal != 0 ? (task.sizeEstimate * task.bytesDone) / task.bytesTotal : 0);
            totalSize += usesSizeEstimate ?
                    ((document.getStateFlags() & task.flags) != 0 ? task.getFile().length() : task.bytesTotal) :
                    task.sizeEstimate;
        }
        if (totalSize == 0) {
            return 0;
        }
        // Clamped so the result never exceeds 100.
        if (doneSize > totalSize) {
            doneSize = totalSize;
        }
        // The float factor makes the division floating point and the cast truncates, so 99.9
        // reports 99.
        return (int) (doneSize * 100L * 1.0F / totalSize);
    }

    /**
     * Clears bits 8 and 0x200, the bits of DocumentFileTask and ExpungeFileTask whose layout and
     * index files are deleted here, plus bit 1, so progress stops counting those files as done;
     * the item then goes to indexIssue.
     */
    public final void removeDocument() {
        document.stateFlags.getAndUpdate(flags -> flags & ~8 & ~1 & ~0x200);
        File layoutFile = document.getLayoutFile();
        if (layoutFile != null && layoutFile.exists()) {
            layoutFile.delete();
        }
        final File indexFile = document.getIndexFile();
        if (indexFile.exists()) {
            indexFile.delete();
        }
        AppContainer.peekInstance().getPreferenceStore().indexIssue(document);
    }

    /**
     * Fetches the item's cid unless cidRequest holds a request; ActionConsumer handles the result
     * on the main thread and DispatchConsumer any error.
     */
    public final void requestCid() {
        if (cidRequest.get() != null) {
            return;
        }
        CidRequests.fetch(ServiceLocator.getService(), document.getCid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ActionConsumer(this, 1), new DispatchConsumer(this, 0));
    }

    public final void requestThumbnail() {
        if (this.pageRequest.get() != null) {
            return;
        }
        // The URL is chosen for the widget's width in pixels; an empty result means no thumbnail
        // is fetched.
        final String url = document.fetchContent(AppContainer.peekInstance().context.getResources().getDimensionPixelSize(R.dimen.widget_mylibrary_width));
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final ArrayList<String> urls = new ArrayList<>();
        urls.add(url);
        // Priority 10 with a one-URL list, written to the item's thumbnail file.
        final DownloadRequest request = new DownloadRequest(10, urls, document.getThumbnailFile(), document);
        request.completionCallback.set(new ResourceReleaseListener(this));
        // Two callers can pass the null check at once; only the compareAndSet winner runs its
        // request, and the other's is dropped unsent.
        if (this.pageRequest.compareAndSet(null, request)) {
            this.downloadManager.execute(request);
        }
    }

    /**
     * Each slot is emptied with getAndSet before cancelling, so a later begin, requestThumbnail or
     * ScreenshotFileTask.onStart finds it empty and can start anew.
     */
    public final void cancelRequests() {
        DownloadRequest request = pageRequest.getAndSet(null);
        if (request != null) {
            downloadManager.cancel(request);
        }

        // Iterates a snapshot, so tasks may be removed meanwhile.
        for (DownloadTask task : snapshotTasks()) {
            downloadManager.cancel(task.request.getAndSet(null));
        }
        TaskExecutor.CancellableTask task = pendingTask.getAndSet(null);
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * Null is ignored; the request is cancelled before the task leaves the list.
     */
    public final void removeTask(DownloadTask task) {
        if (task != null) {
            downloadManager.cancel(task.request.getAndSet(null));
            synchronized (tasks) {
                tasks.remove(task);
            }
        }
    }

    public final int getFlags() {
        return document.getStateFlags();
    }

    /**
     * One file of the item: its URL list, request slot, state bit and progress counters. It is an
     * inner class, so subclasses in other files pass their downloader with owner.super(...).
     */
    public abstract class DownloadTask {
        /**
         * URLs for the request; begin and runDownload take different paths depending on whether it
         * is empty.
         */
        public final ArrayList items = new ArrayList<>(6);
        /**
         * The request in flight, or null; while it is set, begin does nothing.
         */
        public final AtomicReference<DownloadRequest> request = new AtomicReference<>();
        /**
         * Single bit in the item's stateFlags that getProgress reads as this file being complete.
         */
        public final int flags;
        public final int priority;
        public final boolean persistent;
        /**
         * Progress weight used when any task lacks a byte total, e.g. 60 for the PDF and 1 for the
         * layout file.
         */
        public volatile long sizeEstimate;
        /**
         * Read by getProgress from other threads, hence volatile; bytesTotal 0 means the size is
         * not known.
         */
        public volatile long bytesTotal;
        public volatile long bytesDone;
        public boolean wifiOnly;
        public boolean paused;
        public boolean failed;

        /**
         * Argument order is flags, persistent, priority, sizeEstimate: IndexFileTask passes 16,
         * true, 5, 34.
         */
        public DownloadTask(int flags, boolean persistent, int priority, int sizeEstimate) {
            this.flags = flags;
            this.persistent = persistent;
            this.priority = priority;
            this.sizeEstimate = sizeEstimate;
        }

        /**
         * Does nothing by default; DocumentFileTask and ScreenshotFileTask override it.
         */
        public void onStart() {
        }

        /**
         * Builds a request from this task's priority, URLs and target file, unless one already
         * exists. With URLs it goes to the executor; without them runDownload fetches the
         * activation first.
         */
        public final void begin() {
            final DownloadRequest oldRequest = request.get();
            if (oldRequest != null) {
                return;
            }
            final DownloadRequest request = new DownloadRequest(priority, items, getFile(), document);
            request.progressCallback.set(new DownloadProgressCallback(this));
            request.completionCallback.set(new DownloadCompletionCallback(this));
            // Gives way to a concurrent begin that stored its request first.
            if (!this.request.compareAndSet(null, request)) {
                return;
            }
            if (!items.isEmpty()) {
                downloadManager.execute(request);
            } else {
                runDownload();
            }
        }

        /**
         * Needs the request stored by begin and returns without it. With URLs it executes that
         * request again; otherwise it runs fetchActivation on an I/O thread and passes the boolean
         * to ActivationConsumer on the main thread, only logging errors.
         */
        public final void runDownload() {
            DownloadRequest oldRequest = request.get();
            if (oldRequest == null) {
                return;
            }
            if (!items.isEmpty()) {
                // Points the request at the task's current URL list before it is executed again.
                if ((oldRequest.items = items) == null) {
                    oldRequest.items = new ArrayList<>();
                }
                downloadManager.execute(oldRequest);
            } else {
                LibraryItemDownloader owner = LibraryItemDownloader.this;
                Single.fromCallable(owner::fetchActivation)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CallbackObserver<>(new ActivationConsumer(owner, 1), ErrorLogHandler.LOG_ONLY));
            }
        }

        /**
         * Target file on disk; getProgress also reads its length for finished tasks.
         */
        public abstract File getFile();

        public final LibraryItemDownloader downloader = LibraryItemDownloader.this;
    }
}
