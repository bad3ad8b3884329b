/*
 * Three RxJava mapping steps, chosen by kind. Kind 0 hands a list to CatalogManager.mapEntries.
 * Kind 1 attaches article sets to a captured list of IssuePages. Kind 2 turns a JSON array into
 * FeedItems through a FeedItemFactory and skips items whose parse fails.
 */
package app.catalog6;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.article.IssuePages;
import app.feed.rows.FeedItem;
import app.feed.rows.FeedItemFactory;
import logging.Logger;

import com.evsanor.pressreader.android.core.catalog.CatalogManager;

import io.reactivex.rxjava3.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public final class CatalogMapper implements Function {
	public final Object target;
	public final int kind; // 0 - manager, 1 - pages list, 2 - parser

	public CatalogMapper(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public Object apply(Object p0) {
		switch (kind) {
			case 0: {
				final CatalogManager manager = (CatalogManager) target;
				return manager.mapEntries((List) p0);
			}
			case 1: {
				//noinspection unchecked
				final List<IssuePages> result = (List<IssuePages>) target;
				// The map is keyed by issue id; in LibraryTransform it is the result of
				// CollectionsApi.getCollectionsByPageSets.
				final HashMap map = (HashMap) p0;
				for (final IssuePages issue : result) {
					// An id with no entry passes null to setArticles. The target list is changed
					// in place and returned as the result.
					issue.setArticles((Set) map.get(issue.id));
				}
				return result;
			}
			default: {
				final FeedItemFactory parser = (FeedItemFactory) target;
				final JsonArray array = (JsonArray) p0;
				List<JsonElement> children = new ArrayList<>(array.size());
				for (JsonElement el : array) {
					children.add(el);
				}

				final List<FeedItem> output = new ArrayList<>(array.size());
				for (JsonElement el : children) {
					final JsonObject itemNode = el.getAsJsonObject();
					try {
						final FeedItem item = parser.parse(itemNode, false);
						// Null results from parse are dropped rather than added.
						if (item != null) {
							output.add(item);
						}
					} catch (Throwable t) {
						final Logger.Tree tree = Logger.tree;
						tree.tag("DataProvider");
						tree.error(t);
					}
				}
				return output;
			}
		}
	}
}
