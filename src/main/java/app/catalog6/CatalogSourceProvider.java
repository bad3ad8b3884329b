/*
 * A Dagger factory: each get() call builds a new NightEditionCache around the EditionStorage from
 * its provider, so the factory keeps no instance of its own.
 */
package app.catalog6;

import com.evsanor.pressreader.android.core.catalog.EditionStorage;
import com.evsanor.pressreader.android.core.catalog.NightEditionCache;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CatalogSourceProvider implements Factory {
	public final Provider<EditionStorage> source;

	public CatalogSourceProvider(Provider<EditionStorage> source) {
		this.source = source;
	}

	@Override
	public Object get() {
		return new NightEditionCache(source.get());
	}
}
