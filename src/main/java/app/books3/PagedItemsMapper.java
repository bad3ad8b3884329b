/*
 * Serves as an RxJava Function whose behaviour depends on kind. Kinds 0 to 3 treat owner as a
 * Kotlin Function1 and cast its result. Any other kind treats owner as a FeedSectionState and
 * turns one JSON page response into a Single of feed items. That path updates the section's
 * endReached flag and pageOffset as side effects, so applying it twice to one page counts that
 * page twice.
 */
package app.books3;

import io.reactivex.rxjava3.functions.Function;

import io.reactivex.rxjava3.core.Single;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.feed.FeedSectionState;
import app.feed.rows.BannerItem;
import app.feed.rows.FeedItem;
import kotlin.jvm.functions.Function1;

public final class PagedItemsMapper implements Function {
    /**
     * Either a Function1 for kinds 0 to 3 or a FeedSectionState for other kinds. The wrong type
     * fails with ClassCastException in apply.
     */
    public final Object owner;
    public final int kind;

    public PagedItemsMapper(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object apply(Object obj) {
        switch (kind) {
            case 0:
                return (io.reactivex.rxjava3.core.SingleSource) ((Function1) this.owner).invoke(obj);
            case 1:
                return (Boolean) ((Function1) this.owner).invoke(obj);
            case 2:
                return (io.reactivex.rxjava3.core.SingleSource) ((Function1) this.owner).invoke(obj);
            case 3:
                return (int[]) ((Function1) this.owner).invoke(obj);
            default:
                FeedSectionState section = (FeedSectionState) owner;
                JsonElement element = (JsonElement) obj;
                // A null owner fails here, before any section state is touched.
                Objects.requireNonNull(section);
                Single single;
                // A JSON null response means no further pages. The section is marked finished and
                // an empty list is emitted.
                if (element.isJsonNull()) {
                    section.endReached = true;
                    single = Single.just(new ArrayList());
                } else {
                    // Gson throws IllegalStateException if the element is an array or a primitive
                    // rather than an object.
                    JsonObject asJsonObject = element.getAsJsonObject();
                    if (asJsonObject.has("items") && asJsonObject.get("items").isJsonArray()) {
                        JsonArray asJsonArray = asJsonObject.get("items").getAsJsonArray();
                        // An empty page ends paging and emits at most one BannerItem. It is added
                        // only if the current data does not already end with one.
                        if (asJsonArray.size() == 0) {
                            section.endReached = true;
                            ArrayList arrayList = new ArrayList();
                            List<FeedItem> items = section.getData();
                            // An empty section has no last item, so it also gets a banner.
                            if (items.isEmpty() || !(items.get(items.size() - 1) instanceof BannerItem)) {
                                arrayList.add(new BannerItem());
                            }
                            single = Single.just(arrayList);
                        } else {
                            // Advances the offset by the page size before parsing. For example, an
                            // offset of 20 with a 10-item page becomes 30.
                            int offset = section.pageOffset;
                            section.pageOffset = asJsonArray.size() + offset;
                            single = section.parseArray(asJsonArray);
                        }
                    } else {
                        // A missing or non-array items field ends paging. The IOException is
                        // delivered through the Single rather than thrown.
                        section.endReached = true;
                        single = Single.error(new IOException("Something went wrong"));
                    }
                }
                return single;
        }
    }
}
