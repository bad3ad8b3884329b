/*
 * Turns an XmlNode into a Single that runs a CatalogUpdateTask once subscribed. The task gets that
 * node plus the repository, maps and lists handed to the constructor, and runs on the RxJava io
 * scheduler. The collections are passed by reference, so the task and the caller share them.
 */
package app.catalog6;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

import app.xml.XmlNode;

public final class CatalogBuilder implements Function {

	public final CategoryTreeParser repository;
	public final HashMap mapsById;
	public final HashMap mapsByCid;
	public final List libraries;
	public final HashMap mapsByProvider;
	public final HashMap mapsByService;
	public final List servicesList;

	public CatalogBuilder(CategoryTreeParser repository, HashMap mapsById, HashMap mapsByCid, List libraries, HashMap mapsByProvider, HashMap mapsByService, List servicesList) {
		this.repository = repository;
		this.mapsById = mapsById;
		this.mapsByCid = mapsByCid;
		this.libraries = libraries;
		this.mapsByProvider = mapsByProvider;
		this.mapsByService = mapsByService;
		this.servicesList = servicesList;
	}

	@Override
	public Object apply(Object p0) {
		// fromCallable defers the work: nothing runs until subscription, and each new subscription
		// runs the task again.
		return Single.fromCallable(new CatalogUpdateTask(
				repository,
				(XmlNode) p0,
				mapsById,
				mapsByCid,
				libraries,
				mapsByProvider,
				mapsByService,
				servicesList))
				.subscribeOn(Schedulers.io());
	}
}
