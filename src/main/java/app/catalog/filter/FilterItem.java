/*
 * Describes one entry in the filter strip: a fixed type code and title, plus a mutable display
 * order and an optional NewspaperFilter. Equality compares all four fields, and hashCode mixes the
 * same fields with constant terms, so equal items hash alike.
 */
package app.catalog.filter;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

import java.util.Objects;

public final class FilterItem {

    /**
     * Type codes the adapter checks to choose layout and icon.
     */
    public static final int TYPE_TITLE = 2;
    public static final int TYPE_BACK = 6;
    public static final int TYPE_SECTION = 1;

    public static final int TYPE_FACET_COUNTRY = 7;

    public final int type;
    public final String title;
    /**
     * order and filter are mutable and feed both equals and hashCode, so changing them alters an
     * item's hash.
     */
    public int order;
    public NewspaperFilter filter;

    public FilterItem(int type, String title) {
        this.type = type;
        this.title = title;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FilterItem item = (FilterItem) o;

        if (type != item.type) return false;
        if (order != item.order) return false;
        if (!Objects.equals(title, item.title)) return false;
        return Objects.equals(filter, item.filter);
    }

    @Override
    public int hashCode() {
        int result = type;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + 0;
        result = 31 * result + 0;
        result = 31 * result + order;
        result = 31 * result + (filter != null ? filter.hashCode() : 0);
        result = 31 * result + 1;
        return result;
    }
}
