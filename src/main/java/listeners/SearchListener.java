package listeners;

import app.search2.SearchQuery;

/** Told of each query the user submits from a search form. */
public abstract class SearchListener {
    public abstract void onQuerySubmitted(SearchQuery searchQuery);
}
