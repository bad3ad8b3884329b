/*
 * An RxJava consumer whose action is picked by the kind number given at construction, with target
 * cast to the class that kind expects. Kind 0 starts downloads for all items. Kinds 1 and 2 share
 * the emitted string as text and report the share. Kind 3 clears a cached JSON. Any other kind
 * shows a network-error toast. A target of the wrong type for its kind throws ClassCastException
 * only when accept runs.
 */
package app.notifications;

import android.widget.Toast;

import com.evsanor.pressreader.android.core.downloading.DownloadService;
import com.evsanor.pressreader.android.reading.seltanix.comments.BaseCommentsThreadView;
import com.evsanor.zubeteandroid.R;

import app.avatar.AvatarPhotoPicker;
import app.di4.AppContainer;
import app.feed.adapter.CampaignGiftViewHolder;
import app.navigation.BaseRouter;
import app.share.ShareUtils;
import analytics.AnalyticsTracker;
import collections2.CollectionSource;
import io.reactivex.rxjava3.functions.Consumer;

public final class ActionConsumer implements Consumer {
    public final int kind;
    public final Object target;

    /**
     * Target comes first and kind second, the reverse of the field order.
     */
    public ActionConsumer(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object o) {
        switch (kind) {
            case 0: {
                ((DownloadService) target).startDownloads(DownloadService.DownloadRequest.forAllItems(), false);
            }
            break;
            case 1: {
                BaseCommentsThreadView view = (BaseCommentsThreadView) target;
                // The emitted value must be a String. The share uses the activity found from the
                // view's context, and the article id goes to the share report.
                ShareUtils.shareRawText(BaseRouter.getActivity(view.getContext()), (String) o);
                AppContainer.peekInstance().storage.reportShare(AnalyticsTracker.ShareSource.Comment, view.getArticleId());
            }
            break;
            case 2: {
                CampaignGiftViewHolder holder = (CampaignGiftViewHolder) target;
                holder.prepareShare();
                ShareUtils.shareRawText(BaseRouter.getActivity(holder.itemView.getContext()), (String) o);
                // The campaign's id is reported as the shared item, with source Campaign.
                AppContainer.peekInstance().storage.reportShare(AnalyticsTracker.ShareSource.Campaign, holder.campaign.campaignId);
            }
            break;
            // Kind 3 drops the collection source's cached JSON, so its next load asks the loader.
            case 3: {
                ((CollectionSource) target).cachedJson = null;
            }
            break;
            // Reached by every kind outside 0 to 3, such as 4 or -1. The emitted value is ignored.
            default: {
                Toast.makeText(((AvatarPhotoPicker) target).context, R.string.error_network_error, Toast.LENGTH_SHORT).show();
            }
            break;
        }
    }
}
