/*
 * Supplies the search view's drop-down: a flat list of header and content rows built from a shared
 * SearchState. The filter's loadResults merges several reactive sources that fill that state.
 * Depending on connectivity and whether the query is empty, these are stored history and
 * suggestions, or a remote catalog query, category history and recommendations. setResults then
 * rebuilds the items list in Section2 order, appends the advanced-search row when allowed, and
 * refreshes the list if the activity is still alive. Each row is an inner Item that binds its own
 * view, and ItemType ordinals serve as view types so recycled views match their rows.
 */
package app.search2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import app.account.NetworkUtils;
import app.books.flow.ResultMapper;
import callbacks.ResultHandler;
import app.catalog4.CategorySource;
import app.catalog4.CatalogItemsMapper;
import app.catalog4.SuggestionsHandler;
import app.di4.AppContainer;
import app.feed.EmptyResultsHandler;
import app.feed.PublicationsHandler;
import app.navigation.BaseRouter;
import app.newspaper.ui.ServiceLocator;

import callbacks.ItemsHandler;

import combiners.RecommendationsCombiner;

import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.core.mirovik.model.HotSpotInfo;
import com.evsanor.pressreader.android.core.net.RestRequest;
import com.evsanor.pressreader.android.search.SearchHeaderListItem;
import com.evsanor.pressreader.android.search.SearchView;
import com.evsanor.zubeteandroid.R;

import device.DeviceUtils;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import rxfunctions.ErrorConsumers;
import fallbacks.LogFormat;
import app.prefs.PreferenceUtils;
import logging.Logger;

import io.reactivex.rxjava3.internal.operators.single.SingleFromCallable;
import io.reactivex.rxjava3.internal.operators.single.SingleOnErrorReturn;
import io.reactivex.rxjava3.internal.operators.single.SingleMap;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class SearchAdapter extends SearchResultsAdapter {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Emptied by clear() but left usable, so requests added later still run.
     */
    public final CompositeDisposable requests = new CompositeDisposable();
    public ArrayList<Item> items = new ArrayList<>();
    /**
     * clear() disposes this container, and an RxJava composite disposes anything added after that
     * at once.
     */
    public CompositeDisposable subscriptions = new CompositeDisposable();
    public final SearchView searchView;

    /**
     * Shared by every stream of a search: the handlers write their lists into it, and setResults
     * reads them back.
     */
    public SearchState searchState = new SearchState();
    public final SearchFilter searchFilter = new SearchFilter() {
        @Override
        public final void setResults(ValueHolder result) {
            // A null result skips every section, so only the optional advanced-search row remains.
            SearchState state = (SearchState) result;
            final Activity activity;
            items.clear();

            if (state != null) {
                // Sections are visited in enum order: Sources, HotSpots, History, Recommendations.
                // For example, 2 publications and 1 history entry give SourcesHeader, Sources,
                // Sources, HistoryHeader, History, then the clear and advanced rows when their
                // conditions hold.
                Section2[] sections = Section2.values();
                List<Section2> orderedSections = new ArrayList<>();
                for (Section2 section : sections) {
                    orderedSections.add(section);
                }

                for (Section2 section : orderedSections) {
                    if (Section2.Sources.equals(section)) {
                        List<Publication> publications = state.value.publications;
                        updateLocalSources(publications);
                    } else if (Section2.HotSpots.equals(section)) {
                        List<HotSpotInfo> hotspots = state.value.hotSpots;
                        updateHotspots(hotspots);
                    } else if (Section2.History.equals(section)) {
                        List<SearchHistoryItem> history = state.value.history;
                        updateHistory(history);
                    } else if (Section2.Recommendations.equals(section)) {
                        List<CategorySource.CategoryValue> recommendations = state.value.recommendations;
                        updateRecommendations(recommendations);
                    }
                }
            }

            // Added after all sections, so when it appears it is always the last row, even with no
            // results.
            addAdvancedSearchItem();

            activity = BaseRouter.getActivity(getContext());
            // Notifying is skipped for a missing or finishing activity. Errors from the refresh
            // are logged and reported, not rethrown.
            if (activity != null && !activity.isFinishing()) {
                try {
                    notifyDataSetChanged();
                } catch (Throwable e) {
                    Logger.log(e);
                    AppContainer.peekInstance().reporter.report(e);
                }
            }
        }

        @Override
        public final Observable<SearchState> loadResults(String query) {
            List<Observable<SearchState>> streams = new ArrayList<>();
            // An empty query starts from a fresh state, so lists from an earlier query are not
            // shown again.
            if (TextUtils.isEmpty(query)) {
                searchState = new SearchState();
            }

            // When offline, no network request is made: only locally stored history and stored
            // suggestions are merged.
            if (!AppContainer.peekInstance().getCoreService().isOnline()) {
                SearchDatabase store = AppContainer.peekInstance().getPreferenceStore();
                Single history = new SingleFromCallable<>(new SearchHistoryLoader(store, query)).subscribeOn(Schedulers.io());
                streams.add(new SingleMap(history, new ResultHandler(SearchAdapter.this, 1)).toObservable());
                Single single = AppContainer.peekInstance().getPreferenceStore().searchSuggestions(query);
                streams.add(new SingleMap(single, new SuggestionsHandler(SearchAdapter.this, 1)).toObservable());
                return Observable.merge(streams).doOnError(ErrorConsumers.LOG_ERROR);
            }
            // An empty query while online loads only category history and local history, skipping
            // the catalog and recommendation requests.
            if (TextUtils.isEmpty(query)) {
                return buildSearchStream(SearchAdapter.this, SearchAdapter.this.searchState, query);
            }

            // Remote catalog search returning at most 5 publications, ordered by rank descending.
            RestRequest request = new RestRequest(ServiceLocator.getService(), "catalog/publications");
            request.addQueryParameter("orderBy", "rank desc");
            request.addQueryParameter("q", query);
            request.addQueryParameter("limit", String.valueOf(5));
            Single mapped = new SingleMap<>(request.get(), CatalogItemsMapper.INSTANCE);
            // An error is mapped through LogFormat.INSTANCE instead of ending the merged stream.
            Single single = new SingleOnErrorReturn<>(mapped, LogFormat.INSTANCE, null);

            streams.add(new SingleMap(single, new PublicationsHandler(SearchAdapter.this, 1)).toObservable());

            // This source succeeds immediately, so EmptyResultsHandler runs with an empty
            // publication list before the remote results arrive.
            Single emptySource = Single.just(new ArrayList<Publication>());
            streams.add(new SingleMap(emptySource, new EmptyResultsHandler(SearchAdapter.this, 1)).toObservable());

            streams.add(buildSearchStream(SearchAdapter.this, SearchAdapter.this.searchState, query));

            addRecommendationsStream(query, SearchAdapter.this.searchState, streams);
            // merge emits each source's state as it completes. doOnError only logs; the error
            // still ends the stream.
            return Observable.merge(streams).doOnError(ErrorConsumers.LOG_ERROR);
        }
    };

    /**
     * Zips category history with local history read on the io scheduler, and ItemsHandler combines
     * both into the given state. Only the category side has an error fallback, so a failing
     * history load fails the zip.
     */
    public static Observable<SearchState> buildSearchStream(SearchAdapter adapter, SearchState searchState, String query) {
        Single single = CategorySource.getHistory(query, 4, 5);
        Single sources = new SingleOnErrorReturn<>(single, LogFormat.INSTANCE, null);
        SearchDatabase store = AppContainer.peekInstance().getPreferenceStore();
        Single history = new SingleFromCallable<>(new SearchHistoryLoader(store, query)).subscribeOn(Schedulers.io());
        return Single.zip(sources, history, new ItemsHandler(searchState)).toObservable();
    }

    public SearchAdapter(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void clear() {
        requests.clear();
        subscriptions.dispose();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Filter getFilter() {
        return searchFilter;
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are plain positions, so they change whenever the items list is rebuilt.
        return position;
    }

    @Override
    public final int getViewTypeCount() {
        return ItemType.values().length;
    }

    @Override
    public final int getItemViewType(int position) {
        // The ordinal lies in 0..10, inside getViewTypeCount(); reordering ItemType changes which
        // recycled views each row receives.
        int type = items.get(position).type.ordinal();
        return type;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Item item = items.get(position);
        return item.bindView(convertView);
    }

    /**
     * A null or empty list adds nothing; otherwise one header is followed by one row per value.
     */
    private void updateRecommendations(List<CategorySource.CategoryValue> list) {
        if (list != null && !list.isEmpty()) {
            items.add(new HeaderItem(ItemType.RecommendationsHeader, getContext().getString(R.string.suggestions)));
            for (int i = 0; i < list.size(); i++) {
                items.add(new RecommendationItem(SearchAdapter.this, list.get(i), ItemType.Recommendations));
            }
        }
    }

    private void addRecommendationsStream(String query, SearchState searchState, List<Observable<SearchState>> streams) {
        Single singleCategory = CategorySource.getRecommendations(query, 10);
        // Category errors are replaced via ResultMapper.EMPTY_LIST, but suggestions have no
        // fallback, so their failure fails the zipped stream.
        Single categories = new SingleOnErrorReturn<>(singleCategory, ResultMapper.EMPTY_LIST, null);
        Single suggestions = AppContainer.peekInstance().getPreferenceStore().searchSuggestions(query);
        Observable<SearchState> stream = Single.zip(categories, suggestions, new RecommendationsCombiner(searchState)).toObservable();
        streams.add(stream);
    }

    /**
     * Every row resolves its context through the search view, so it needs no reference of its own.
     */
    public final Context getContext() {
        return searchView.getContext();
    }

    private void updateHotspots(List<HotSpotInfo> hotspots) {
        if (hotspots != null && !hotspots.isEmpty()) {
            HeaderItem headerItem = new HeaderItem(ItemType.HotSpotsHeader, getContext().getString(R.string.hotspots));
            items.add(headerItem);
            for (int i = 0; i < hotspots.size(); i++) {
                items.add(new HotSpotItem(SearchAdapter.this, hotspots.get(i), ItemType.HotSpots));
            }
        }
    }

    private void updateHistory(List<SearchHistoryItem> history) {
        if (history != null && !history.isEmpty()) {
            HeaderItem headerItem = new HeaderItem(ItemType.HistoryHeader, getContext().getString(R.string.history));
            items.add(headerItem);

            for (int i = 0; i < history.size(); i++) {
                items.add(new HistoryItem(SearchAdapter.this, history.get(i), ItemType.History));
            }
            // The clear row can only follow a non-empty history block.
            addClearTopic();
        }
    }

    private void addClearTopic() {
        if (NetworkUtils.isNetworkStateChanged()) {
            items.add(new ClearSearchItem(SearchAdapter.this, ItemType.ClearSearch));
        }
    }

    private void addAdvancedSearchItem() {
        // Both conditions must hold; otherwise no advanced-search row is added.
        if (NetworkUtils.isNetworkStateChanged() && DeviceUtils.isTablet()) {
            items.add(new AdvancedSearchItem(SearchAdapter.this, ItemType.AdvancedSearch));
        }
    }

    private void updateLocalSources(List<Publication> value) {
        if (value != null) {
            if (!value.isEmpty()) {
                // One formatter in the default locale is created per rebuild and shared by all
                // source rows.
                final SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());
                HeaderItem headerItem = new HeaderItem(ItemType.SourcesHeader, getContext().getString(R.string.local_store_title));
                items.add(headerItem);
                for (int i = 0; i < value.size(); i++) {
                    items.add(new SourceItem(SearchAdapter.this, value.get(i), ItemType.Sources, dateFormat));
                }
            }
        }
    }

    /**
     * Starts with empty SearchResults whose lists are null; every update method treats null as "no
     * section".
     */
    public static final class SearchState extends ValueHolder<SearchResults> {
        public SearchState() {
            value = new SearchResults();
        }
    }

    public static final class SearchResults {
        public List<Publication> publications;
        public List<HotSpotInfo> hotSpots;
        public List<SearchHistoryItem> history;
        public List<CategorySource.CategoryValue> recommendations;
    }

    public enum ItemType {
        SourcesHeader,
        Sources,
        SourcesNMore,
        HotSpotsHeader,
        HotSpots,
        HistoryHeader,
        History,
        RecommendationsHeader,
        Recommendations,
        AdvancedSearch,
        ClearSearch
    }

    public enum Section2 {
        Sources,
        HotSpots,
        History,
        Recommendations,
    }

    /**
     * A non-static inner class, so each subclass calls its super constructor qualified by the
     * adapter and can reach it.
     */
    public abstract class Item {
        public Object data;
        public ItemType type;

        public Item(Object data, ItemType type) {
            this.data = data;
            this.type = type;
        }

        public abstract View bindView(View convertView);
    }

    /**
     * Header rows get no click listener, so taps on them do nothing here.
     */
    public final class HeaderItem extends Item {
        public String title;

        public HeaderItem(ItemType type, String title) {
            super(null, type);
            this.title = title;
        }

        @Override
        public final View bindView(View convertView) {
            SearchHeaderListItem view = (SearchHeaderListItem) convertView;
            if (view == null) {
                view = new SearchHeaderListItem(getContext(), null);
            }
            view.getTxtTitle().setText(title);
            return view;
        }
    }
}
