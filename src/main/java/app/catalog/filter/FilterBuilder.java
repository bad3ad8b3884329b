/*
 * Returns a list that may start with a title item holding the filter itself. It then holds one
 * section item for each publication type that has at least one local match. Each section carries a
 * copy of the filter narrowed to its type, and records its own index in the list.
 */
package app.catalog.filter;

import app.data.NewspaperDao;
import app.di4.AppContainer;
import app.inject.ProfileRepository;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.NewspaperFiltersKt;
import com.evsanor.pressreader.android.core.catalog.Publication;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the filter items of a catalog filter from the local catalog: the filter itself (the
 * default item) and one section per publication type the catalog holds under it.
 */
final class FilterBuilder {

    /**
     * Sections appear in this order: Newspaper, then Magazine, then Book.
     */
    private static final Publication.PublicationType[] SECTION_TYPES = {
        Publication.PublicationType.Newspaper, Publication.PublicationType.Magazine, Publication.PublicationType.Book};

    private FilterBuilder() {
    }

    static List<FilterItem> buildFilters(boolean netAccess, NewspaperFilter filter, ProfileRepository preferences,
                                         boolean removeDefaultItem) {
        List<FilterItem> items = new ArrayList<>();
        // When removeDefaultItem is true the list holds only sections, so the first section gets
        // order 0.
        if (!removeDefaultItem) {
            FilterItem all = new FilterItem(FilterItem.TYPE_TITLE, filter.getTitle());
            all.filter = filter;
            items.add(all);
        }
        NewspaperDao dao = AppContainer.peekInstance().getNetworkClient();
        for (Publication.PublicationType type : SECTION_TYPES) {
            // A filter already bound to one type yields only that type's section; a Magazine
            // filter, for example, skips the Newspaper and Book sections.
            if (filter.getType() != null && filter.getType() != type) continue;
            // The type is set on the clone rather than on the filter itself.
            NewspaperFilter section = filter.clone();
            section.setType(type);
            // The local query serves only to test for matches; a type with no matching publication
            // gets no section.
            if (NewspaperFiltersKt.filter(dao, section, null).isEmpty()) continue;
            FilterItem item = new FilterItem(FilterItem.TYPE_SECTION, type.name());
            item.filter = section;
            // order equals the item's index: with the title item present, a Newspaper section and
            // a Book section get 1 and 2, and without it they get 0 and 1.
            item.order = items.size();
            items.add(item);
        }
        return items;
    }
}
