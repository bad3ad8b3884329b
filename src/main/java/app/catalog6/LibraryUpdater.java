/*
 * Posts a RecentlyReadEvent carrying the catalog and the incoming list on the event bus. It then
 * replaces the stream value with the list captured at construction.
 */
package app.catalog6;

import com.evsanor.pressreader.android.core.catalog.CatalogManager;
import com.evsanor.pressreader.android.core.catalog.CategoryLoader;

import on.EventBus;

import io.reactivex.rxjava3.functions.Function;

import java.util.List;

public final class LibraryUpdater implements Function {

	public final CatalogManager catalog;
	public final List items;

	public LibraryUpdater(CatalogManager catalog, List items) {
		this.catalog = catalog;
		this.items = items;
	}

	@Override
	public Object apply(Object p0) {
		EventBus.bus.post(new CategoryLoader.RecentlyReadEvent(catalog, (List) p0));
		return items;
	}
}
