/*
 * A process-wide cache holding one CatalogManager per service id in static fields.
 * getOrCreateCatalog is synchronized on the class, so concurrent callers asking for the same
 * service get a single manager.
 */
package app.catalog6;

import android.util.LongSparseArray;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CatalogManager;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

public final class CatalogRegistry {

	public static final LongSparseArray<CatalogManager> catalogs = new LongSparseArray<>();
	public static CompositeDisposable disposables = new CompositeDisposable();

	public static synchronized CatalogManager getOrCreateCatalog(
			Service service, boolean forceClean) {
		// A null service yields null instead of a manager.
		if (service == null) {
			return null;
		}

		if (catalogs.indexOfKey(service.serviceId) >= 0) {
			CatalogManager catalogManager = catalogs.get(service.serviceId);
			// An existing manager receives the caller's forceClean value on every lookup, not only
			// when it is created.
			catalogManager.setForceRefresh(forceClean);

			return catalogManager;
		} else {
			CatalogManager catalogManager = new CatalogManager(service, forceClean);
			catalogs.put(service.serviceId, catalogManager);

			return catalogManager;
		}
	}

	/**
	 * Get the catalog manager of the given service, creating it if needed
	 *
	 * @return catalogs manager
	 */
	public static CatalogManager getCatalog(Service service) {
		// Passes false, so an existing manager gets setForceRefresh(false).
		return getOrCreateCatalog(service, false);
	}
}
