package app.notifications;

import android.view.View;

import com.evsanor.pressreader.android.core.downloading.DownloadService;

import java.util.List;

import app.article.ConfigLoader;
import app.di4.AppContainer;
import app.feed.adapter.CampaignGiftViewHolder;
import app.translation.CollectionPicker;
import app.translation.CollectionPickerAdapter;
import app.translation.CollectionPickerConsumer;
import app.translation.events.CollectionEvent;
import bitmap.ImageTransformation;
import on.EventBus;
import io.reactivex.rxjava3.functions.Consumer;

/**
 * Kind chooses what to do with the result; target and value must match the types that kind
 * expects.
 */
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
            // Kind 0 expects a Boolean and passes it on as the resume flag.
            case 0: {
                ((DownloadService) target).resumeDownloads((Boolean) o);
            }
            break;
            // Kind 1 shows the list, installs a new adapter, and only then subscribes to
            // collection events.
            case 1: {
                CollectionPicker picker = (CollectionPicker) target;
                List list = (List) o;
                picker.recyclerView.setVisibility(View.VISIBLE);
                CollectionPickerAdapter adapter = new CollectionPickerAdapter(picker, picker.buildItems(list));
                picker.adapter = adapter;
                picker.recyclerView.setAdapter(adapter);
                picker.onItemsLoaded();
                picker.subscriptions.add(EventBus.instance.ofType(CollectionEvent.class).subscribe(new CollectionPickerConsumer(picker, 0)));
            }
            break;
            default: {
                CampaignGiftViewHolder holder = (CampaignGiftViewHolder) target;
                // Relative image paths are resolved against the configured base URL
                if (!holder.campaign.imageUrl.startsWith("http")) {
                    // Blocks the calling thread until the config loads; a URL like "img/a.png"
                    // becomes baseUrl + "img/a.png".
                    holder.campaign.imageUrl = ((ConfigLoader) ConfigLoader.load().blockingGet()).baseUrl + holder.campaign.imageUrl;
                }
                // Records the final URL so the holder knows which image it loaded.
                holder.loadedImageUrl = holder.campaign.imageUrl;
                com.bumptech.glide.Glide.with(AppContainer.peekInstance().context).load(holder.campaign.imageUrl).apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new ImageTransformation())).into(holder.imageView);
            }
            break;
        }
    }
}
