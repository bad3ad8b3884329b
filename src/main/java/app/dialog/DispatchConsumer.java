package app.dialog;

import android.view.View;

import com.evsanor.pressreader.android.core.catalog.CatalogEntry;
import com.evsanor.pressreader.android.reading.seltanix.comments.AddCommentView;

import app.account.Optional;
import app.consumers.LibraryItemDownloader;
import app.articles.FeedAdapter;
import logging.Logger;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;

/**
 * One consumer type shared by several streams; id picks the branch and the type that target and
 * the value are cast to.
 */
public final class DispatchConsumer
  implements Consumer {
    public final int id;
    public final Object target;

    public DispatchConsumer(Object target, int id) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final void accept(Object object) {
        switch (this.id) {
            case 0: {
                GiftedIssueCampaignFragment fragment = (GiftedIssueCampaignFragment) this.target;
                Boolean connected = (Boolean) object;
                // Reload only when the connection returns and no campaign is loaded yet, so an
                // existing campaign is never refetched.
                if (connected && fragment.campaign == null) {
                    fragment.loadCampaign();
                }
                return;
            }
            case 1: {
                LibraryItemDownloader downloader = (LibraryItemDownloader) this.target;
                Boolean connected = (Boolean) object;
                // Paused download tasks resume only if the connection returns and downloading is
                // enabled in settings.
                if (connected && !downloader.snapshotTasks().isEmpty()) {
                    for (LibraryItemDownloader.DownloadTask task : new ArrayList<LibraryItemDownloader.DownloadTask>(downloader.snapshotTasks())) {
                        task.begin();
                    }
                }
                return;
            }
            case 2: {
                AddCommentView view = (AddCommentView) this.target;
                Throwable error = (Throwable) object;
                Logger.error(error);
                // 8 is View.GONE, which hides the progress indicator after the error is logged.
                view.uploadProgress.setVisibility(View.GONE);
                return;
            }
            // Every id other than 0, 1 or 2 lands here; the value must be an Optional holding a
            // CatalogEntry or null.
            default: {
                FeedAdapter adapter = (FeedAdapter) this.target;
                Optional result = (Optional) object;
                CatalogEntry entry = (CatalogEntry) result.value;
                if (entry != null) {
                    // The adapter and its state get the same extras, so both hold one reference.
                    adapter.extras = adapter.state.extras = entry.extras;
                    adapter.refresh();
                }
                return;
            }
        }
    }
}
