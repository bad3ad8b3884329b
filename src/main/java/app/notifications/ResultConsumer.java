/*
 * An RxJava result consumer whose kind picks the action on target. Kind 0 resumes the service's
 * downloads with the emitted Boolean. Kind 1 fills a collection picker with the emitted list. Any
 * other kind loads a campaign's background image into its view holder.
 */
package app.notifications;

import android.view.View;

import com.evsanor.pressreader.android.core.downloading.DownloadService;

import java.util.List;

import app.article.ConfigLoader;
import app.di4.AppContainer;
import app.feed.adapter.CampaignGiftViewHolder;
import app.translation.CollectionSelectDialog;
import app.seltanix.collections.BookmarkCollectionsAdapter;
import app.comments.ThreadResultConsumer;
import app.events.CollectionEvent;
import bitmap.ImageTransformation;
import on.EventBus;
import io.reactivex.rxjava3.functions.Consumer;

public final class ResultConsumer implements Consumer {
    public final int kind;
    public final Object target;

    public ResultConsumer(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object o) {
        switch (kind) {
            case 0: {
                ((DownloadService) target).resumeDownloads((Boolean) o);
            }
            break;
            case 1: {
                CollectionSelectDialog picker = (CollectionSelectDialog) target;
                // The list is filtered and built into an adapter, which is stored on the picker
                // and set on the list before the bookmarks are shown.
                List list = (List) o;
                picker.bookmarkList.setVisibility(View.VISIBLE);
                BookmarkCollectionsAdapter adapter = picker.repository.buildResult(picker.filterVisible(list));
                picker.adapter = adapter;
                picker.bookmarkList.setAdapter(adapter);
                picker.showBookmarks();
                // Each emission adds another CollectionEvent subscription. Each one is kept in the
                // picker's disposables so the picker can dispose of them.
                picker.disposables.add(EventBus.instance.ofType(CollectionEvent.class).subscribe(new ThreadResultConsumer(picker, 1)));
            }
            break;
            default: {
                CampaignGiftViewHolder holder = (CampaignGiftViewHolder) target;
                // Relative image paths are resolved against the configured base URL
                if (!holder.campaign.backgroundUrl.startsWith("http")) {
                    // blockingFirst blocks the calling thread until the config subject emits.
                    holder.campaign.backgroundUrl = ConfigLoader.getConfigSubject().blockingFirst().imageServerUrl + holder.campaign.backgroundUrl;
                }
                // Records the resolved URL, which is also the one loaded below.
                holder.loadedImageUrl = holder.campaign.backgroundUrl;
                com.bumptech.glide.Glide.with(AppContainer.peekInstance().context).load(holder.campaign.backgroundUrl).apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new ImageTransformation())).into(holder.imageView);
            }
            break;
        }
    }
}
