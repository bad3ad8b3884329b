/*
 * Backs a RecyclerView list for choosing collections. The list has an optional top row (a page
 * picker, or a summary of the new page set), a create-new row, the collection rows and, when
 * hasSharedCollections is set, a header row placed after the first sharedCount collection rows.
 * setCollections must run before any count or bind, because it derives the selection sets,
 * sharedCount, hasSharedCollections and hasDefaultSelection, which getItemViewType and
 * CollectionViewHolder.bind read to map adapter positions to list indexes. Page selection is
 * shared state: PagesSelectionListener rewrites selectedPages and posts PagesChangedEvent, and the
 * summary row reads its size. Non-final hooks let subclasses change the rows.
 */
package app.seltanix.collections;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import account.ui.ClickHandler;
import app.article.ArticleEntry;
import app.article.IssuePages;
import app.di4.AppContainer;
import app.feed.adapter.SelectionClickListener;
import app.newspaper.ui.ResultConsumer;
import app.ui.ItemViewHolder;
import app.ui.RecycleCallbackAdapter;
import analytics3.ThumbnailCallable;
import authorization.TargetClickListener;

import com.evsanor.pressreader.android.reading.seltanix.model.Collection;
import com.evsanor.pressreader.android.view.PagesView;
import com.evsanor.zubeteandroid.R;

import device.DeviceUtils;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import issue.layout.Issue;
import jm.PagesChangedEvent;
import rxfunctions.ErrorConsumers;
import observers.CallbackObserver;
import on.EventBus;
import io.reactivex.rxjava3.internal.operators.single.SingleFromCallable;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class BookmarkCollectionsAdapter extends RecycleCallbackAdapter {
    /**
     * Pattern of day, short month name and four-digit year; Locale.US keeps the month names in
     * English whatever the device language.
     */
    public final static SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);

    /**
     * Assign this only through setCollections, which rebuilds the derived counts and selections; a
     * direct assignment would leave them stale.
     */
    public List<Collection> collections;
    public boolean hasSharedCollections;
    /**
     * Holds the collections flagged selected in the current list plus the read-later default, and
     * is cleared on each setCollections.
     */
    public HashSet<Collection> selectedCollections = new HashSet<>();
    /**
     * Drives the row checkboxes. setCollections adds to it but does not clear it, so checks from
     * an earlier list stay.
     */
    public HashSet<Collection> checkedCollections = new HashSet<>();
    /**
     * Number of collections with type 1 or 2; the header row sits right after that many collection
     * rows.
     */
    public int sharedCount;
    public CompositeDisposable subscriptions = new CompositeDisposable();
    /**
     * True when a read-later collection exists and the list preselects nothing; that row then
     * shows as checked.
     */
    public boolean hasDefaultSelection;
    public Issue issue;
    /**
     * PagesSelectionListener mutates this set in place, so the set the caller passed in sees the
     * user's picks.
     */
    public Set<Integer> selectedPages;
    /**
     * Cached so the page picker row is inflated once, and every type-3 request in
     * onCreateViewHolder reuses it.
     */
    public PagesViewHolder pagesHolder;
    public IssuePages pageSetInfo;
    public boolean usesCurrentIssue;
    public boolean hasSummaryHeader;

    /**
     * setCollections runs before the other fields are assigned. That is safe because it reads only
     * the list and the two selection sets, which are already initialised.
     */
    public BookmarkCollectionsAdapter(List<Collection> collections, Issue issue, Set<Integer> selectedPages, IssuePages pageSetInfo, boolean hasSummaryHeader) {
        this.setCollections(collections);
        this.issue = issue;
        this.selectedPages = selectedPages;
        this.pageSetInfo = pageSetInfo;
        // Without page set info, the top row is the summary (type 4) rather than the page picker
        // (type 3).
        this.usesCurrentIssue = (pageSetInfo == null);
        this.hasSummaryHeader = hasSummaryHeader;
    }

    @Override
    public final int getItemCount() {
        // Counts one create-new row, plus one header when hasSharedCollections is set, plus one
        // top row when hasSummaryHeader is set. For example, 3 collections with both flags give 3
        // + 1 + 1 + 1 = 6.
        return (this.collections.size() + 1 + (this.hasSharedCollections ? 1 : 0)) + (this.hasSummaryHeader ? 1 : 0);
    }

    // 4: summary, 3: page selection, 2: section header, 1: "create new" row, 0: collection
    @Override
    public final int getItemViewType(int position) {
        // Trace with hasSummaryHeader and hasSharedCollections set and sharedCount 2: position 0
        // is the top row, 1 is the create-new row, 4 (2 + 1 + 1) is the header, and 2, 3 and 5
        // onward are collections.
        final int hs = hasSummaryHeader ? 1 : 0;
        if (position == 0 && hs != 0) {
            return usesCurrentIssue ? 4 : 3;
        } else if (this.hasSharedCollections && position == this.sharedCount + 1 + hs) {
            return 2;
        } else if (position == hs) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Takes the list by reference and scans it once to rebuild the selections and counts that row
     * positions depend on.
     */
    public final void setCollections(List<Collection> collections) {
        this.collections = collections;
        this.selectedCollections.clear();
        this.sharedCount = 0;
        Collection defaultCollection = null;
        Iterator<Collection> iterator = this.collections.iterator();

        // The outer loop runs only once, because the inner loop drains the iterator and the block
        // ends in return.
        while(true) {
            while(iterator.hasNext()) {
                Collection collection = iterator.next();
                if (collection.selected) {
                    this.selectedCollections.add(collection);
                    this.checkedCollections.add(collection);
                }

                // Types 1 and 2 count toward sharedCount, and any other type turns
                // hasSharedCollections on. Nothing in this method turns that flag back off.
                if (collection.type != 2 &&
                        collection.type != 1) {
                    this.hasSharedCollections = true;
                }
                else {
                    ++this.sharedCount;
                }

                // If several collections are read-later, the last one found becomes the default.
                if (collection.isReadLater()) {
                    defaultCollection = collection;
                }
            }

            // The default applies only when no collection came preselected. A list with a
            // read-later collection and nothing selected checks read-later, but any selected
            // collection suppresses that.
            this.hasDefaultSelection = defaultCollection != null && this.selectedCollections.size() == 0;
            if (this.hasDefaultSelection) {
                this.selectedCollections.add(defaultCollection);
                this.checkedCollections.add(defaultCollection);
            }

            return;
        }
    }

    @Override
    public final long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The create-new row is styled on every bind, because its holder wraps a bare TextView
        // built in onCreateViewHolder.
        if (holder.getItemViewType() == 1) {
            TitleViewHolder titleHolder = (TitleViewHolder)holder;
            titleHolder.titleView.setTextColor(AppContainer.peekInstance().context.getResources().getColor(R.color.colorPrimary));
            titleHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
            titleHolder.titleView.setText(R.string.create_new_collection);
            // Density turns dp into pixels, and the cast truncates: at density 1.5, 20 and 16 give
            // 30 px and 24 px.
            int horizontalPadding = (int) (DeviceUtils.density * 20);
            int verticalPadding = (int) (DeviceUtils.density * 16);
            titleHolder.titleView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            titleHolder.titleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            titleHolder.titleView.setOnClickListener(CreateCollectionClickListener.INSTANCE);
            // When editing is off, the row stays in the list but collapses to zero height and
            // GONE, so positions and counts do not shift; -2 is WRAP_CONTENT.
            if (canEditCollections()) {
                titleHolder.itemView.getLayoutParams().height = -2;
                titleHolder.itemView.setVisibility(View.VISIBLE);
            } else {
                titleHolder.itemView.getLayoutParams().height = 0;
                titleHolder.itemView.setVisibility(View.GONE);
            }
        } else if (holder.getItemViewType() == 2) {
            HeaderViewHolder headerHolder = (HeaderViewHolder)holder;
            // A header at the top-row offset takes the overridable add-to-collection title; any
            // other header reads as shared.
            int baseTitle = position == (hasSummaryHeader ? 1 : 0) ? getAddToCollectionTitle() : R.string.shared;
            String title = AppContainer.peekInstance().context.getString(baseTitle).toUpperCase();
            headerHolder.headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
            headerHolder.headerView.setText(title);
            headerHolder.headerView.setTextColor(ContextCompat.getColor(headerHolder.headerView.getContext(), R.color.colorOnSecondary));
            headerHolder.headerView.setBackgroundColor(ContextCompat.getColor(headerHolder.headerView.getContext(), R.color.colorSecondary));
            int horizontalPadding = (int) (DeviceUtils.density * 20);
            int verticalPadding = (int) (DeviceUtils.density * 8);
            headerHolder.headerView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            headerHolder.headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        } else if (holder.getItemViewType() == 3) {
            // Page picker row: the title comes from the issue when one is set, otherwise from the
            // first article entry of the page set.
            PagesViewHolder pagesViewHolder = (PagesViewHolder)holder;
            BookmarkCollectionsAdapter adapter = this;
            String issueName = "";
            Set<Integer> pages;
            if (adapter.issue != null) {
                issueName = adapter.issue.getTitle().toUpperCase() + ", " + adapter.issue.formatDate("dd MMM yyyy", Locale.getDefault());
            } else if (adapter.pageSetInfo != null) {
                if (adapter.pageSetInfo.articleList != null && adapter.pageSetInfo.articleList.get(0) != null) {
                    ArticleEntry article = (ArticleEntry) adapter.pageSetInfo.articleList.get(0);
                    issueName = article.title.toUpperCase() + ", " + article.dateText;
                }
            }

            pagesViewHolder.issueView.setText(issueName);
            // Page set info, when present, supplies the pages shown; otherwise they come from the
            // caller's selectedPages, which PagesSelectionListener keeps updated.
            pages = adapter.pageSetInfo != null ? adapter.pageSetInfo.pages : adapter.selectedPages;
            pagesViewHolder.updateSelectionText(pages);
            pagesViewHolder.pagesView.setSelectedPages(pages);
            // Loading is skipped while the pages view has a scroll pending, and that also skips
            // the PagesChangedEvent below.
            if (!pagesViewHolder.pagesView.isScrollPending()) {
                if (adapter.issue != null) {
                    pagesViewHolder.pagesView.loadIssue(adapter.issue.getIssueId());
                } else {
                    // A key cached by an earlier bind is reloaded and the method returns, so no
                    // PagesChangedEvent is posted on this path.
                    if (pagesViewHolder.pageSetKey != null) {
                        pagesViewHolder.pagesView.loadIssue(pagesViewHolder.pageSetKey);
                        return;
                    }

                    if (adapter.pageSetInfo.articleList != null && adapter.pageSetInfo.articleList.get(0) != null) {
                        ArticleEntry article = (ArticleEntry) adapter.pageSetInfo.articleList.get(0);
                        // Builds the key from the newspaper id, the issue date, a literal run of
                        // zeros, the version padded to two digits and a literal suffix (version 7
                        // becomes 07). The key is kept on the holder for later binds.
                        pagesViewHolder.pageSetKey = String.format(Locale.US, "%s%s000000%02d001001", article.newspaperId, article.issueDate, article.issueVersion);
                        pagesViewHolder.pagesView.loadIssue(pagesViewHolder.pageSetKey);
                    }
                }

                // Posted after loading by issue id or after the first build of a page set key.
                EventBus.INSTANCE.post(new PagesChangedEvent());
            }
        } else if (holder.getItemViewType() == 4) {
            SummaryViewHolder summaryHolder = (SummaryViewHolder)holder;
            // Counts the adapter's selectedPages, not the pages in pageSetInfo.
            summaryHolder.pagesLabel.setText(AppContainer.peekInstance().context.getString(R.string.count_pages, selectedPages.size()));
            if (issue != null) {
                summaryHolder.titleView.setText(issue.getTitle());
                summaryHolder.dateView.setText(dateFormat.format(issue.getDate()));
            }

            // ThumbnailCallable runs on the io scheduler and its result reaches ResultConsumer on
            // the main thread; errors go to the shared missing-handler action.
            ThumbnailCallable thumbnailCallable = new ThumbnailCallable(summaryHolder, 2);
            Single single = new SingleFromCallable<>(thumbnailCallable).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            ResultConsumer finish = new ResultConsumer(summaryHolder, 3);
            ErrorConsumers.ErrorAction error = ErrorConsumers.ON_ERROR_MISSING;
            CallbackObserver observer = new CallbackObserver<>(finish, error);
            single.subscribe(observer);
            BookmarkCollectionsAdapter adapter = this;
            // Recreated if it was set to null, so binds after that still have a container that
            // tracks the load.
            if (adapter.subscriptions == null) {
                adapter.subscriptions = new CompositeDisposable();
            }

            // Tracking the observer lets disposing subscriptions cancel thumbnail loads that are
            // still running.
            adapter.subscriptions.add(observer);
        } else {
            ((CollectionViewHolder)holder).bind(position);
        }

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1) {
            holder = new TitleViewHolder(new TextView(parent.getContext()));
        } else if (viewType == 2) {
            holder = new HeaderViewHolder(new TextView(parent.getContext()));
        } else if (viewType == 3) {
            // Only one page picker holder is ever created, and later type-3 requests get the same
            // instance, which fits the single top row.
            if (pagesHolder == null) {
                pagesHolder = new PagesViewHolder(inflater.inflate(R.layout.collection_dialog_pages, parent, false));
            }
            holder = pagesHolder;
        } else if (viewType == 4) {
            holder = new SummaryViewHolder(inflater.inflate(R.layout.new_pageset_summary, parent, false));
        } else {
            // Collection rows go through an overridable factory, so subclasses can swap the row
            // layout.
            holder = createLabelViewHolder(inflater, parent);
        }

        return holder;
    }

    public RecyclerView.ViewHolder createLabelViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new CollectionViewHolder(inflater.inflate(R.layout.labels_list_label, parent, false));
    }

    /**
     * Non-final hook; returning false hides the create-new row and the delete and more controls on
     * collection rows.
     */
    public boolean canEditCollections() {
        return true;
    }

    /**
     * Hook for the header title used at the top-row offset.
     */
    public int getAddToCollectionTitle() {
        return R.string.add_to_collection;
    }

    /**
     * Hook for the per-row selected icon; the base adapter marks no collection.
     */
    public boolean isCollectionMarked(Collection collection) {
        return false;
    }

    @Override
    public String toString() {
        return " Adapter " + this.getClass().getName() + " BookmarkCollectionsAdapter" + " Count " + this.getItemCount();
    }

    /**
     * Holder for the page picker. It installs a PagesSelectionListener, so page taps flow back
     * into the adapter's selectedPages.
     */
    public final class PagesViewHolder extends ItemViewHolder {
        public PagesView pagesView;
        public TextView issueView;
        public TextView pagesCountView;
        public String pageSetKey;

        public PagesViewHolder(View view) {
            super(view);
            this.pagesView = view.findViewById(R.id.page_set_view);
            this.issueView = view.findViewById(R.id.issue);
            this.pagesCountView = view.findViewById(R.id.pages);
            this.pagesView.setListener(new PagesSelectionListener(this));
        }

        // The adapter that created this holder
        BookmarkCollectionsAdapter getAdapter() {
            return BookmarkCollectionsAdapter.this;
        }

        @Override
        public final void bind() {
            // Binding disposes the pages view's pending page loads.
            this.pagesView.pageLoads().dispose();
        }

        /**
         * Picks the text by count: an empty set shows the select prompt, one page shows the
         * singular label, and more show the plural label with the count (4 pages passes "4").
         */
        public final void updateSelectionText(final Set<Integer> set) {
            if (set.isEmpty()) {
                TextView pc = pagesCountView;
                pc.setText(R.string.select_page);
            } else if (set.size() == 1) {
                pagesCountView.setText(R.string.page_selected);
            } else {
                TextView pc = pagesCountView;
                String text = AppContainer.peekInstance().context.getString(R.string.pages_selected, String.valueOf(set.size()));
                pc.setText(text);
            }
        }
    }

    public final class SummaryViewHolder extends ItemViewHolder {
        public TextView pagesLabel;
        public TextView titleView;
        public TextView dateView;
        public ImageView thumbnailView;

        public SummaryViewHolder(View view) {
            super(view);
            this.pagesLabel = view.findViewById(R.id.pages);
            this.titleView = view.findViewById(com.evsanor.zubeteandroid.R.id.title);
            this.dateView = view.findViewById(R.id.date);
            this.thumbnailView = view.findViewById(R.id.thumbnail);
        }

        /** The adapter that created this holder. */
        public BookmarkCollectionsAdapter getAdapter() {
            return BookmarkCollectionsAdapter.this;
        }

        @Override
        public final void bind() {
        }
    }

    public final class TitleViewHolder extends RecyclerView.ViewHolder {
        public static final int VIEW_TYPE = 0;
        public TextView titleView;

        public TitleViewHolder(View view) {
            super(view);
            this.titleView = (TextView)view;
        }
    }

    /**
     * Non-final inner class, so subclass adapters can extend how collection rows bind.
     */
    public class CollectionViewHolder extends RecyclerView.ViewHolder {
        public static final int VIEW_TYPE = 0;
        public TextView nameView;
        public TextView amountView;
        public View dividerView;
        public CheckBox checkBox;
        public View deleteView;
        public View moreView;
        public View contentView;
        public ImageView selectedIcon;

        public CollectionViewHolder(View view) {
            super(view);
            this.nameView = (TextView)view.findViewById(R.id.label_name);
            this.amountView = (TextView)view.findViewById(R.id.amount);
            this.dividerView = view.findViewById(R.id.divider);
            this.checkBox = (CheckBox)view.findViewById(R.id.selection);
            this.deleteView = view.findViewById(R.id.delete);
            this.moreView = view.findViewById(R.id.more);
            this.contentView = view.findViewById(R.id.content_view);
            this.selectedIcon = (ImageView)view.findViewById(R.id.is_selected);
        }

        /** The adapter that created this holder. */
        public BookmarkCollectionsAdapter getOwner() {
            return BookmarkCollectionsAdapter.this;
        }

        public void bind(int position) {
            // Maps the adapter position to a list index by removing the create-new row, the top
            // row and, past the header, the header itself. With a top row, a header and
            // sharedCount 2, position 5 gives 5 - 1 - 1 - 1 = 2.
            int collectionPosition = position - 1 - (hasSummaryHeader ? 1 : 0) - (hasSharedCollections && position > sharedCount + 1 ? 1 : 0);
            final Collection collection = collections.get(collectionPosition);
            // Overwritten on each bind, so it holds the position the collection was last bound at.
            collection.kind = position;
            nameView.setText(collection.name);
            amountView.setText(collection.contentCount);
            // The read-later row also shows as checked while the default applies, even when it is
            // not in checkedCollections.
            checkBox.setChecked(checkedCollections.contains(collection) || (collection.isReadLater() && hasDefaultSelection));
            // Hides the divider on a type-3 row that directly follows a type-2 row; the first
            // collection row keeps its divider.
            dividerView.setVisibility(collectionPosition > 0 && collection.type == 3 && collections.get(collectionPosition - 1).type == 2 ? View.INVISIBLE : View.VISIBLE);
            checkBox.setOnClickListener(new SelectionClickListener(this, collection, 1));
            // The "all" collection and type-3 collections cannot be edited. Delete shows only for
            // type 2, while more shows for every other editable collection.
            if (canEditCollections() && !collection.isAll() && collection.type != 3) {
                deleteView.setVisibility(collection.type == 2 ? View.VISIBLE : View.GONE);
                deleteView.setOnClickListener(new TargetClickListener(collection, 3));
                moreView.setVisibility(View.VISIBLE);
                moreView.setOnClickListener(new MoreClickListener(this, position, collection));
            } else {
                deleteView.setVisibility(View.GONE);
                moreView.setVisibility(View.GONE);
            }

            contentView.setOnClickListener(new ClickHandler(this, collection, 1));
            selectedIcon.setVisibility(isCollectionMarked(collection) ? View.VISIBLE : View.GONE);
        }

        /**
         * Empty hook for subclasses.
         */
        public void onCollectionSelected(Collection collection) {
        }
    }

    public final class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView headerView;

        public HeaderViewHolder(View view) {
            super(view);
            this.headerView = (TextView)view;
        }
    }
}
