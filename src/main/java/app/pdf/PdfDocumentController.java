/*
 * Gives page-based access to a publication's PDF, either as one whole document when the source
 * already holds a valid PDF, or as page-range chunks downloaded one at a time. For chunks,
 * startDownloads fills the chunk map and a bounded queue, and processQueue hands the first chunk
 * that still has a task to a single-thread executor. Each chunk's complete listener copies the
 * file, marks the pages loaded and calls processQueue again, which chains the downloads.
 * openDocument lazily opens finished chunk files and caches them, and it can reorder the queue so
 * a requested page is fetched sooner. The document map, the queue and the loaded-page set are each
 * guarded by locking on themselves, because the download listeners also touch them.
 */
package app.pdf;

import com.evsanor.pressreader.android.core.StorageUtils;
import com.evsanor.pressreader.android.core.TaskExecutor;

import ep.odyssey.PdfDocument;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.consumers.MyLibraryItem;
import app.di4.AppContainer;
import app.events.ArticleBinding;
import app.newspaper.ui.NewspaperEventConsumer;
import download.DownloadTask;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.disposables.Disposable;

import org.jetbrains.annotations.NotNull;

import logging.Logger;

public final class PdfDocumentController {
    /**
     * Maps each chunk to its opened document, or to null until the chunk's file has been opened.
     */
    public final HashMap<DownloadChunk, PdfDocument> documents = new HashMap<>();
    public Disposable disposable;
    public TaskExecutor downloadManager;
    public ArrayBlockingQueue<DownloadChunk> downloadQueue;
    /**
     * Page numbers whose content is on disk, added as inclusive ranges by markPagesLoaded.
     */
    public final HashSet<Integer> loadedPages = new HashSet<>();
    public int maxDocuments;
    /**
     * Whole-publication document; while it is set, every page counts as loaded and chunks are not
     * consulted.
     */
    public PdfDocument nativeDocument;
    public String pdfKeyword;
    public String pdfPath;
    public final MyLibraryItem source;

    /** The gestures of the view the pages show in. */
    public final PageGestureController gestures = new PageGestureController();

    /** The gesture controller, under the name the page screens read it by. */
    public final PageGestureController getValue() {
        return gestures;
    }

    /**
     * Download threads run at priority 2, which is below the normal Java thread priority of 5.
     */
    public static final class PriorityThreadFactory extends TaskExecutor.NamedThreadFactory {
        @Override
        public final Thread newThread(Runnable runnable) {
            Thread newThread = super.newThread(runnable);
            newThread.setPriority(2);
            return newThread;
        }

        public PriorityThreadFactory() {
            super("PdfDocumentController-DownloadManager");
        }
    }

    public PdfDocumentController(@NotNull MyLibraryItem source, boolean isOffline) {
        this.source = source;
        this.maxDocuments = AppContainer.peekInstance().appState.getMaxDocuments();
        this.pdfKeyword = AppContainer.peekInstance().appState.catalogTitle;
        this.pdfPath = source.sectionName;
        // A valid PDF is opened at once. Otherwise chunk downloads start only for offline use, and
        // a source with neither leaves the work to openDocument.
        if (source.isPdfValid()) {
            this.nativeDocument = new PdfDocument(source, this.maxDocuments, this.pdfKeyword, this.pdfPath);
        } else if (isOffline) {
            // The subscription is set up before startDownloads, so it already exists when the
            // first download events are posted.
            this.disposable = ArticleBinding.observable().subscribeOn(Schedulers.io()).subscribe(new NewspaperEventConsumer(this, 3));
            startDownloads(source);
        }
    }

    /**
     * Adds every page from first to last inclusive; if first is greater than last, nothing is
     * added.
     */
    public final void markPagesLoaded(int first, int last) {
        synchronized (this.loadedPages) {
            while (first <= last) {
                this.loadedPages.add(Integer.valueOf(first));
                first++;
            }
        }
    }

    /**
     * Polls chunks until it finds one with a pending task, submits only that one and returns, so
     * each call starts at most one download. Chunks polled without a task are dropped from the
     * queue, and the next call comes from the started chunk's complete listener.
     */
    public final void processQueue() {
        synchronized (this.downloadQueue) {
            while (!this.downloadQueue.isEmpty()) {
                DownloadTask downloadTask = this.downloadQueue.poll().task;
                if (downloadTask != null) {
                    this.downloadManager.execute(downloadTask);
                    return;
                }
            }
        }
    }

    /**
     * Resolves the document that holds a page: the whole document if it is open or can be opened,
     * otherwise the cached or newly opened chunk covering the page. It returns null when no chunk
     * covers the page, when the chunk is still downloading, or when the opened file has no pages.
     */
    public final synchronized PdfDocument openDocument(int page, boolean prioritize) {
        PdfDocument document = this.nativeDocument;
        if (document != null) {
            return document;
        }
        if (this.source.isPdfValid()) {
            return this.nativeDocument = new PdfDocument(this.source, this.maxDocuments, this.pdfKeyword, this.pdfPath);
        }
        synchronized (this.documents) {
            for (DownloadChunk downloadChunk : this.documents.keySet()) {
                if (page >= downloadChunk.startPage && page <= downloadChunk.endPage) {
                    PdfDocument pdfDocument = this.documents.get(downloadChunk);
                    if (pdfDocument == null) {
                        File file = downloadChunk.getFile(this.source);
                        // A chunk counts as finished only when its file exists and it has no task,
                        // either because the complete listener cleared it or because none was
                        // created.
                        if (file.exists() && downloadChunk.task == null) {
                            pdfDocument = new PdfDocument(file, this.source, this.maxDocuments, this.pdfKeyword, this.pdfPath);
                            // Page numbers start at 1, so a chunk beginning at page 11 gets offset
                            // 10, which maps its local pages onto publication pages.
                            pdfDocument.setStartPageOffset(downloadChunk.startPage - 1);
                            if (pdfDocument.getPageCount() <= 0) {
                                // An empty file is released and not cached, so a later call tries
                                // to open it again.
                                pdfDocument.requestRelease();
                                String message = "There are no pages in the pdf. " + file.getAbsolutePath() + " Size="
                                        + file.length();
                                Logger.Tree logger = Logger.tree;
                                logger.setTag("PdfDocumentController");
                                logger.warn(message);
                                return null;
                            }
                            this.documents.put(downloadChunk, pdfDocument);
                            markPagesLoaded(downloadChunk.startPage, downloadChunk.endPage);
                        } else if (prioritize && downloadChunk.task != null) {
                            synchronized (this.downloadQueue) {
                                if (this.downloadQueue.contains(downloadChunk)) {
                                    DownloadChunk head = this.downloadQueue.peek();
                                    if (downloadChunk.equals(head)) {
                                        // The chunk is already at the head, so it is the next
                                        // download to start.
                                        return null;
                                    }
                                    // Moves each chunk ahead of the requested one from the head of the queue to its tail
                                    while (!downloadChunk.equals(head)) {
                                        // With queue A, B, C and C requested, A and then B move to
                                        // the tail, leaving C, A, B; the contains check above
                                        // guarantees the loop reaches the chunk.
                                        this.downloadQueue.remove(head);
                                        this.downloadQueue.offer(head);
                                        head = this.downloadQueue.peek();
                                    }
                                }
                            }
                        }
                    }
                    return pdfDocument;
                }
            }
            return null;
        }
    }

    /**
     * Rebuilds the chunk map from the item's articles. It then queues a download for each chunk
     * whose file is missing or empty and starts the first one.
     */
    public final void startDownloads(MyLibraryItem myLibraryItem) {
        List<DownloadChunk> list;
        synchronized (myLibraryItem) {
            // Locks the item while its articles are read into chunks.
            list = DownloadChunk.of(myLibraryItem.articles);
        }
        synchronized (this.documents) {
            this.documents.clear();
            for (DownloadChunk downloadChunk : list) {
                this.documents.put(downloadChunk, null);
            }
        }
        if (!list.isEmpty()) {
            // The executor's deque and the download queue are both sized to the chunk count, and
            // each chunk is offered at most once, so neither can overflow.
            this.downloadManager = new TaskExecutor("PdfDocumentController-DownloadManager",
                    new ThreadPoolExecutor(1, 1, 1L, TimeUnit.SECONDS, new LinkedBlockingDeque<>(list.size()), new PriorityThreadFactory()));
            this.downloadQueue = new ArrayBlockingQueue<>(list.size());
            for (DownloadChunk downloadChunk : list) {
                try {
                    File file = downloadChunk.getFile(this.source);
                    // An existing non-empty file is taken as a finished chunk, so it gets no task
                    // and is not queued.
                    if (file.exists() && file.length() != 0L) {
                        markPagesLoaded(downloadChunk.startPage, downloadChunk.endPage);
                        continue;
                    }
                    // Each download goes to a temporary file in the temp subdirectory, and the
                    // complete listener later copies it to the chunk's own file.
                    DownloadTask downloadTask = downloadChunk.task = new DownloadTask(2, downloadChunk.url,
                            File.createTempFile("chunk", downloadChunk.toString(), StorageUtils.getSubDirectory("temp")), this.source);
                    DownloadProgressListener progressListener = new DownloadProgressListener(this, downloadChunk);
                    downloadTask.progressListener.set(progressListener);
                    downloadChunk.task.setCompleteListener(new DownloadCompleteListener(this, downloadChunk));
                    synchronized (this.downloadQueue) {
                        this.downloadQueue.offer(downloadChunk);
                    }
                } catch (Throwable th) {
                    Logger.logException(th);
                }
            }
            // Starts only the first download; the others follow one by one from the complete
            // listeners.
            processQueue();
        }
    }

    public final boolean isPageLoaded(int page) {
        // Any page counts as loaded once the whole document is open.
        if (this.nativeDocument != null) {
            return true;
        }
        synchronized (this.loadedPages) {
            return this.loadedPages.contains(Integer.valueOf(page));
        }
    }

    public final void release() {
        PdfDocument document = this.nativeDocument;
        if (document != null) {
            document.requestRelease();
            this.nativeDocument = null;
        }
        // Passes false, so downloaded chunk files are kept on disk.
        shutdown(false);
        Disposable disposable = this.disposable;
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * Clears the queue first so processQueue starts no further downloads. It then cancels the
     * pending tasks, deletes chunk files if asked, releases the opened chunk documents and shuts
     * down the executor.
     */
    public final void shutdown(boolean deleteFiles) {
        ArrayBlockingQueue<DownloadChunk> queue = this.downloadQueue;
        if (queue != null) {
            synchronized (queue) {
                this.downloadQueue.clear();
            }
        }
        synchronized (this.documents) {
            for (DownloadChunk downloadChunk : this.documents.keySet()) {
                DownloadTask task = downloadChunk.task;
                if (task != null) {
                    task.cancel();
                }
                if (deleteFiles) {
                    File file = downloadChunk.getFile(this.source);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
            for (PdfDocument pdfDocument : this.documents.values()) {
                if (pdfDocument != null) {
                    pdfDocument.requestRelease();
                }
            }
            this.documents.clear();
        }
        TaskExecutor manager = this.downloadManager;
        if (manager != null) {
            // ThreadPoolExecutor.shutdown accepts no new tasks, but it does not interrupt a task
            // that is already running.
            manager.executor.shutdown();
        }
    }

    /**
     * Always passes false, so it never reorders the download queue.
     */
    public final synchronized PdfDocument getDocument(int page) {
        return openDocument(page, false);
    }

    /**
     * For a source with a valid PDF, ready means the whole document is open with a nonzero native
     * handle; a chunked source always reports ready.
     */
    public final boolean isReady() {
        if (this.source.isPdfValid()) {
            PdfDocument document = this.nativeDocument;
            if (document == null || document.m_nativePdfDoc == 0L) {
                return false;
            }
        }
        return true;
    }
}
