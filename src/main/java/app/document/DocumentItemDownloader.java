/*
 * Starts downloads for a document library item. After guard checks, it requests thumbnail and cid
 * work, records a key for the PDF target, and queues or removes that target. It then begins every
 * task in tasks, all under one lock on tasks. The PDF target's file is named pdf and sits in the
 * item's storage directory.
 */
package app.document;

import com.evsanor.pressreader.android.core.TaskExecutor;
import com.evsanor.pressreader.android.publications.featured.data.model.FeaturedDocumentModel;

import app.account.NetworkUtils;
import app.article.ConfigLoader;
import app.consumers.LibraryItemDownloader;

import java.io.File;
import java.util.List;

import logging.Logger;

public final class DocumentItemDownloader extends LibraryItemDownloader {
    /**
     * Built during field initialization, before publication is assigned; this works because
     * PdfTarget reads owner.publication only inside its methods.
     */
    public PdfTarget pdfTarget = new PdfTarget(this);

    public final MyLibraryDocumentItem publication;

    public DocumentItemDownloader(MyLibraryDocumentItem publication, TaskExecutor executor) {
        super(publication, executor);
        this.publication = publication;
    }

    @Override
    public final void start() {
        String log = "start " + publication;
        Logger.Global logger = Logger.global;
        logger.tag("DocumentItemDownloader");
        logger.info(log);

        // For a purchased item, a non-remote-only item while canUseWifiOnly() holds, or a missing
        // config, start returns without touching tasks.
        if (publication.purchased) {
            return;
        }

        if (!publication.isRemoteOnly && NetworkUtils.canUseWifiOnly()) {
            return;
        }

        if (ConfigLoader.getConfigSubject().getValue() == null) {
            logger.tag("DocumentItemDownloader");
            logger.error("pelriDorConfig is null");
            return;
        }

        synchronized (tasks) {
            if ((getFlags() & 4) == 0) {
                requestThumbnail();
                requestCid();
            }

            // The target key is the config title followed by the first featured entry's name
            FeaturedDocumentModel.FeaturedDocument2.Entry entry;
            ConfigLoader config = ConfigLoader.getConfigSubject().getValue();
            String configurationTitle = config.getTitle();
            String cid = null;
            List<FeaturedDocumentModel.FeaturedDocument2.Entry> entries = publication.getFeatured().entries;
            // A non-null list must hold an entry at index 0. With a null list or entry, a title
            // Daily yields key Dailynull, while entry name abc yields Dailyabc.
            if (entries != null && (entry = entries.get(0)) != null) {
                cid = entry.name;
            }
            pdfTarget.items.add(String.format("%s%s", configurationTitle, cid));

            // 0x80 equals 128, the value PdfTarget passes to its super constructor. With that bit
            // clear the target is queued at most once; otherwise it is removed.
            if ((getFlags() & 0x80) == 0) {
                if (!tasks.contains(pdfTarget)) {
                    tasks.add(pdfTarget);
                }
            } else {
                removeTask(pdfTarget);
            }

            for (DownloadTask task : tasks) {
                task.begin();
            }
        }
    }

    public final class PdfTarget extends DownloadTask {

        private final DocumentItemDownloader owner;

        public PdfTarget(DocumentItemDownloader owner) {
            super(128, false, 1, 60);
            this.owner = owner;
        }

        @Override
        public final File getFile() {
            return new File(owner.publication.getStorageDir(true), "pdf");
        }

        @Override
        public final void onStart() {
            owner.publication.deletePdfRangeFiles();
        }
    }
}
