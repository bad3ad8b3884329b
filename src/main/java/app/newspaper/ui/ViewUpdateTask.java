/*
 * Runnable with two jobs chosen by kind: 0 applies an issue event to a NewspaperView, and any
 * other kind passes a deep link to an AuthDialog bridge and closes the dialog. EventConsumer
 * queues kind 0 on the UI thread for itemIds 16 and 128. Download progress near the current page
 * either restores the render view, once complete and visible, or refreshes the loader overlays.
 * Other events restore the render view when itemId is 128 or a neighbouring page is not loaded,
 * and 128 also reloads the page slider.
 */
package app.newspaper.ui;

import app.auth.AuthDialog;
import app.events.ArticleBinding;
import app.pdf.DownloadChunk;

import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.newspaperview.NewspaperRenderView;
import com.evsanor.pressreader.android.view.LogoLoaderLayout;

public final class ViewUpdateTask implements Runnable {

    public final Object target;

    public final Object payload;

    public final int kind;

    public ViewUpdateTask(Object target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                NewspaperView view = (NewspaperView) target;
                ArticleBinding event = (ArticleBinding) payload;
                String pendingArticleId = NewspaperView.pendingArticleId;

                // The activity may have finished or lost its render view or layout between posting
                // and running, so each is checked again here.
                if (view.isFinishing()) {
                    return;
                }

                if (view.renderView == null) {
                    return;
                }

                if (view.issue.issueLayout == null) {
                    return;
                }

                if (event.payload instanceof DownloadChunk) {
                    DownloadChunk progress = (DownloadChunk) event.payload;

                    int active = view.issue.zoomLevel;
                    // Only chunks covering the current page or an adjacent one count; e.g.
                    // zoomLevel 5 matches a chunk for pages 6 to 9 but not one for 7 to 9.
                    if (active >= progress.startPage - 1 && active <= progress.endPage + 1) {
                        // A chunk at 100 or more on a visible event restores the view; any lower
                        // progress updates each loader overlay instead.
                        if (progress.progress >= 100 && event.visible) {
                            view.restoreRenderViewState();
                        } else {
                            NewspaperRenderView activeView = (NewspaperRenderView) view.renderSwitcher.getCurrentView();

                            if (activeView != null && activeView.pdfController != null) {
                                for (LogoLoaderLayout layout : activeView.loaderLayouts) {
                                    // Each overlay's tag holds its page number; overlays without a
                                    // tag are skipped.
                                    Integer previousPage = (Integer) layout.getTag();

                                    if (previousPage != null) {
                                        activeView.updateLoaderProgress(previousPage, layout);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // itemId 128 always restores the render view.
                    boolean restoreRenderView = event.itemId == 128;

                    // Otherwise restore the render view when a page next to the current one is not ready
                    if (!restoreRenderView && view.pdfController != null) {
                        // Pages from current−1 to current+1 are checked, clamped to
                        // 1..getPageCount(); e.g. zoomLevel 1 of 10 checks 1 and 2, and zoomLevel
                        // 10 checks 9 and 10. Without a pdfController no page is checked.
                        int firstReadyPage = Math.max(1, view.issue.zoomLevel - 1);
                        int lastReadyPage = Math.min(view.issue.zoomLevel + 1, view.issue.getPageCount());
                        for (int page = firstReadyPage; page <= lastReadyPage; ++page) {
                            if (!view.pdfController.isPageLoaded(page)) {
                                restoreRenderView = true;
                                break;
                            }
                        }
                    }

                    if (restoreRenderView) {
                        view.restoreRenderViewState();
                    }

                    // After the restore, a 128 event also reloads the page slider with the issue
                    // when its layout and the slider exist.
                    if (event.itemId == 128 && view.issue.issueLayout != null && view.pageSlider != null) {
                        view.pageSlider.loadDocument(view.issue);
                    }
                }

                return;

            default:
                AuthDialog.JsBridge bridge = (AuthDialog.JsBridge) target;
                String link = (String) payload;
                // The link is handled before the dialog is dismissed.
                bridge.handleDeepLink(link);
                bridge.authDialog.dismiss();
        }
    }
}
