package app.search2;

import java.util.List;

/**
 * The list step of a search filter: its owner (this$0) keeps the filter's results in holder, and
 * each loaded list replaces their items.
 */
public final class SearchFilterCallback {
    public final Owner this$0;

    public SearchFilterCallback(Owner owner) {
        this.this$0 = owner;
    }

    /** Keeps the latest results of a search filter. */
    public static final class Owner {
        public final ValueHolder<Results> holder = new ValueHolder<>();

        public Owner() {
            holder.value = new Results();
        }
    }

    public static final class Results {
        public List items;
    }
}
