/*
 * Consumer3 holding four unrelated callbacks, chosen by kind: 0 reloads article links on a
 * NewspaperView, 1 refreshes a MyLibraryObserver, 2 swaps a page slider's zip file and re-requests
 * failed page bitmaps, and any other kind applies collection tag ids from JSON to a publication
 * and posts an ArticleEvent. The target and the value must have the types the chosen case casts
 * them to, or a ClassCastException is thrown.
 */
package app.newspaper.ui;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.pageslider.PageSliderController;
import com.evsanor.pressreader.android.pageslider.PageSliderView;

import app.articles.ArticleIdsEvent;
import app.books.flow.MyLibraryObserver;
import on.EventBus;
import collections2.PublicationCollectionSource;
import app.consumers.MyLibraryCatalog;
import app.events.ArticleEvent;
import files.FileUtils;
import logging.Logger;
import app.pageloader.RefreshPagesTask;
import functions.Consumer3;

import com.evsanor.pressreader.android.NewspaperView;

import java.util.ArrayList;
import java.util.Objects;
import java.util.zip.ZipFile;

public final class CollectionsConsumer implements Consumer3 {

    /**
     * Selects the branch in accept; every value other than 0, 1 and 2 takes the default branch.
     */
    public final int kind;

    public final Object target;

    public CollectionsConsumer(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object value) {
        switch (this.kind) {
            case 0:
                NewspaperView view = (NewspaperView) this.target;
                ArticleIdsEvent event = (ArticleIdsEvent) value;

                String pendingArticleId = NewspaperView.pendingArticleId;
                view.loadArticleLinks();

                return;

            case 1:
                MyLibraryObserver observer = (MyLibraryObserver) this.target;
                MyLibraryCatalog.ReportsSentEvent reportsSentEvent = (MyLibraryCatalog.ReportsSentEvent) value;

                Objects.requireNonNull(observer);

                // Errors from refresh are logged and swallowed, so they never propagate to the
                // caller of accept.
                try {
                    observer.refresh();
                } catch (Throwable throwable) {
                    Logger.logError(throwable);
                }

                return;

            case 2:
                PageSliderController controller = (PageSliderController) this.target;
                ZipFile zipFile = (ZipFile) value;

                // The previous archive is closed before the new one replaces it, so its handle is
                // not left open.
                FileUtils.close(controller.zipFile);

                controller.zipFile = zipFile;

                ArrayList pagesToRefresh = new ArrayList<>();

                // The loop iterates over a snapshot, so entries can be removed during it, and
                // holding the cache lock stops other code that synchronizes on the cache from
                // changing it meanwhile.
                synchronized (controller.bitmapCache) {
                    for (PageSliderController.PageBitmap page : controller.bitmapCache.snapshot().values()) {
                        if (page.failed) {
                            // Failed bitmaps are evicted so they are loaded again from the new
                            // zip; e.g. if pages 2 and 5 had failed, both are removed and passed
                            // to a single refresh task.
                            pagesToRefresh.add(page.page);
                            controller.bitmapCache.remove(page.page);
                        }
                    }
                }

                if (!pagesToRefresh.isEmpty()) {
                    // The refresh is posted to the slider's handler rather than run here, and no
                    // task is posted when no page failed.
                    controller.slider.handler.post(new RefreshPagesTask(controller, pagesToRefresh));
                }

                return;

            default:
                PublicationCollectionSource source = (PublicationCollectionSource) this.target;
                JsonElement element = (JsonElement) value;

                // The value must be a JSON object, since getAsJsonObject throws for any other
                // element; its collections array supplies the tag ids.
                source.publication.setTagIdsFromJson(element.getAsJsonObject().getAsJsonArray("collections"));
                EventBus.bus.post(new ArticleEvent(source.publication));
        }
    }
}
