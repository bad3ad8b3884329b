/*
 * Appends each suggestion to a copy of the category list unless a value already in the growing
 * list equals it ignoring case, then writes the result into the held state and returns that same
 * state object.
 */
package combiners;

import java.util.ArrayList;
import java.util.List;

import app.catalog4.CategorySource;
import app.search2.SearchAdapter;
import io.reactivex.rxjava3.functions.BiFunction;

/**
 * The state's recommendations: the server's recommended searches, then the stored suggestion
 * terms not among them (compared ignoring case).
 */
public final class RecommendationsCombiner implements BiFunction<List<CategorySource.CategoryValue>, List<CategorySource.CategoryValue>, SearchAdapter.SearchState> {
    public final SearchAdapter.SearchState searchState;

    public RecommendationsCombiner(SearchAdapter.SearchState searchState) {
        this.searchState = searchState;
    }

    @Override
    public SearchAdapter.SearchState apply(List<CategorySource.CategoryValue> categories, List<CategorySource.CategoryValue> suggestions) {
        List<CategorySource.CategoryValue> combined = new ArrayList<>(categories);
        for (CategorySource.CategoryValue suggestion : suggestions) {
            boolean known = false;
            // Checking against the growing list drops repeated suggestions too: [Sports] with
            // [sports, News, news] gives [Sports, News].
            for (CategorySource.CategoryValue category : combined) {
                // A null value on either side never matches, so a suggestion with a null value is
                // always appended.
                if (category.value != null && category.value.equalsIgnoreCase(suggestion.value)) {
                    known = true;
                    break;
                }
            }
            if (!known) {
                combined.add(suggestion);
            }
        }
        searchState.value.recommendations = combined;
        return searchState;
    }
}
