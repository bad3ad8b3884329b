/*
 * Three RxJava mapping steps, chosen by kind. Kind 0 replaces a service's rows in the
 * my_library_recent_orders table with a list of recently read items. Kind 1 looks up collections
 * for a list of IssuePages and hands the result to CatalogMapper, which attaches the article sets.
 * Any other kind answers whether a SubscriptionState holds a given cid.
 */
package app.catalog6;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import app.account.SubscriptionState;
import app.catalog4.CollectionsApi;
import app.article.IssuePages;
import app.reader.db.RecentOrdersDb;
import app.di4.AppContainer;
import logging.Logger;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CatalogManager;
import com.evsanor.pressreader.android.core.catalog.data.model.RecentlyReadDto;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.operators.single.SingleMap;

import java.util.HashSet;
import java.util.List;

public final class LibraryTransform implements Function {
	public final int kind;
	public final Object target;

	public LibraryTransform(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public Object apply(Object p0) {
		switch (kind) {
			case 0: {
				final CatalogManager manager = (CatalogManager) target;
				//noinspection unchecked
				final List<RecentlyReadDto> items = (List<RecentlyReadDto>) p0;
				final long serviceId = manager.service.serviceId;
				final AppContainer container = AppContainer.peekInstance();
				final SQLiteDatabase db = container.databaseHelper.getWritableDatabase();

				try {
					// The delete and the inserts share one transaction. On an exception
					// setTransactionSuccessful is never reached, so endTransaction rolls both back
					// and the old rows stay.
					db.beginTransaction();
					RecentOrdersDb.deleteRecentOrder(db, serviceId);

					final DatabaseUtils.InsertHelper insertHelper =
							new DatabaseUtils.InsertHelper(db, "my_library_recent_orders");
					try {
						// Column indexes are resolved once and reused for every row.
						final int colServiceId = insertHelper.getColumnIndex("service_id");
						final int colCid = insertHelper.getColumnIndex("CID");
						final int colIssueDate = insertHelper.getColumnIndex("issue_date");
						final int colWidth = insertHelper.getColumnIndex("width");
						final int colHeight = insertHelper.getColumnIndex("height");
						for (RecentlyReadDto item : items) {
							insertHelper.prepareForInsert();
							insertHelper.bind(colServiceId, serviceId);
							insertHelper.bind(colCid, item.getCid());
							// The issue date is stored as milliseconds since the epoch.
							insertHelper.bind(colIssueDate, item.getIssueDate().getTime());
							insertHelper.bind(colWidth, item.getWidth());
							insertHelper.bind(colHeight, item.getHeight());
							insertHelper.execute();
						}
					} finally {
						insertHelper.close();
					}

					// An empty list still commits, which leaves the service with no rows.
					db.setTransactionSuccessful();
				} catch (Exception e) {
					Logger.log(e);
				} finally {
					db.endTransaction();
				}

				// Returns true even when the write failed and was rolled back; the failure is only
				// logged.
				return true;
			}
			case 1: {
				final Service service = (Service) target;
				//noinspection unchecked
				final List<IssuePages> result = (List<IssuePages>) p0;
				// A set, so duplicate ids are requested once.
				final HashSet<String> idsSet = new HashSet<>();
				for (final IssuePages issuePages : result) {
					idsSet.add(issuePages.id);
				}
				final Single map = CollectionsApi.getCollectionsByPageSets(service, idsSet);

				// Returns a Single, so this step belongs in a flatMap; the mapper fills in and
				// returns the same list it received.
				return new SingleMap<>(map, new CatalogMapper(result, 1));
			}
			default: {
				final String cid = (String) target;
				final SubscriptionState state = (SubscriptionState) p0;
				return state.hasItem(cid);
			}
		}
	}
}
