/*
 * View holder for a publication row, showing owner name, page thumbnails, avatar and a menu
 * button. On bind it stores the service, then gets the reading direction. A cached publication
 * supplies it at once. Otherwise it loads the issue details and delivers them on the main thread
 * to JsonResultConsumer or ErrorConsumer. All three paths end in bindContent. Subscriptions are
 * collected in one composite, which the no-argument bind clears along with pending image loads.
 */
package app.feed.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.reading.seltanix.views.PageSetView;
import com.evsanor.pressreader.android.view.AvatarView;
import com.evsanor.zubeteandroid.R;

import app.article.IssueSummary;
import on.EventBus;
import app.catalog4.CollectionsApi;
import app.di4.AppContainer;
import app.events.FeedUpdateEvent;
import app.preview.ArticlePreviewLayoutManager;
import app.feed.rows.ArticleItem;
import app.feed.rows.FeedItem;
import com.bumptech.glide.Glide;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import app.account.DispatchingCallback;
import app.share.EventConsumer;
import app.pelridor.ArticleListener;
import app.seltanix.article.ArticleSource2;
import app.pdf.PdfDocumentController;

public final class PublicationCell2 extends ParallaxViewHolder<FeedItem> {

    public static final int viewType = 0;
    public TextView ownerText;
    public PageSetView pagesView;
    public AvatarView avatarView;
    public View contextMenuView;
    /**
     * The composite stays usable after clear, so one instance serves every bind of a recycled
     * holder.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Read by the menu click listener when it is clicked, so it must be set before any content is
     * bound.
     */
    public Service service;

    public PublicationCell2(@NonNull View itemView) {
        super(itemView);
        ownerText = itemView.findViewById(R.id.owner);
        pagesView = itemView.findViewById(R.id.pages_frame);
        avatarView = itemView.findViewById(R.id.avatar);
        contextMenuView = itemView.findViewById(R.id.image_contextMenu);
    }

    @Override
    public final void bind() {
        Context context = pagesView.getContext();
        PageSetView pageSetView = pagesView;
        Glide.with(context).clear(pageSetView.singlePageView);
        Glide.with(itemView.getContext()).clear(avatarView);
        disposables.clear();
    }

    @Override
    public final void bind(@NonNull Service service, @NonNull FeedItem item, @NonNull ArticleListener presenter, PdfDocumentController documentController, @NonNull ArticlePreviewLayoutManager manager, @NonNull ArticleSource2 adapter) {
        // The cast requires an ArticleItem; other FeedItem types throw ClassCastException.
        ArticleItem articleItem = (ArticleItem) item;
        this.service = service;
        IssueSummary summary = articleItem.details;
        AppContainer container = AppContainer.peekInstance();
        // The lookup passes null as its first argument and only the publication id from the
        // summary.
        Publication publicationFromCache = container.getNetworkClient().findNewspaper(null, summary.publicationId);
        if (publicationFromCache != null) {
            // The cached publication's radioPlaying value is used as the direction flag, and
            // content binds synchronously.
            bindContent(summary, publicationFromCache.radioPlaying, presenter, manager);
        } else {
            // Not cached: load the issue details to learn the reading direction
            // The result is delivered on the main thread, as views must be touched from the UI
            // thread.
            Single issueLoad = CollectionsApi.getPageSet(service, summary.issueId).flatMap((io.reactivex.rxjava3.functions.Function) new DispatchingCallback(service, 3)).observeOn(AndroidSchedulers.mainThread());
            // Both callbacks end in bindContent: success with the loaded direction, failure with
            // left-to-right.
            Disposable disposable = issueLoad.subscribe(new JsonResultConsumer(this, summary, presenter, manager), new ErrorConsumer(this, summary, presenter, manager));
            // Keeping the subscription lets a later clear cancel a load that would otherwise bind
            // a recycled cell.
            disposables.add(disposable);
        }
        // This subscription is added on both paths, so it is also disposed when the composite is
        // cleared.
        disposables.add(EventBus.INSTANCE.observe(FeedUpdateEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(EventConsumer.EVENT_IGNORER));
    }

    /**
     * The flag is passed straight to populate as the direction; true means right-to-left.
     */
    public final void bindContent(IssueSummary summary, boolean z, ArticleListener presenter, ArticlePreviewLayoutManager manager) {
        ownerText.setText(summary.ownerName);
        pagesView.populate(summary.pages, summary.pageDetails, z, true, presenter, manager);
        avatarView.setAvatar(summary.ownerName, summary.avatarUrl);
        // A new listener is built on each call, capturing the current summary and presenter.
        contextMenuView.setOnClickListener(new ContextMenuClickListener(this, presenter, summary));
    }
}
