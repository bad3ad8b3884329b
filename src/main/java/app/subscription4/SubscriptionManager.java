/*
 * Static hub for auto-delivery subscriptions that ties together a local SQLite table, server order
 * calls and a BehaviorSubject that observers can watch. Loads run on background threads.
 * SubscriptionsEmitter first marks the current value as loading, then the local table is read,
 * changed and read again, and the final list is posted to the subject on the main thread as a
 * success. updateSyncState compares the lists from before and after a change to switch the user's
 * auto-delivery setting. The static fields dereference AppContainer.peekInstance() when the class
 * is first used, so the container must exist by then.
 */
package app.subscription4;

import io.reactivex.rxjava3.subjects.BehaviorSubject;

import io.reactivex.rxjava3.schedulers.Schedulers;

import android.database.Cursor;
import android.os.AsyncTask;

import threading.MainHandler;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.net.exception.JsonException;

import app.account.Resource;

import app.data.DbQueries;

import app.di4.AppContainer;

import app.config.UserSettings;

import app.subscription3.AutoDeliverySubscription;

import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.List;

public final class SubscriptionManager {
    public static SubscriptionDatabase database = new SubscriptionDatabase(AppContainer.peekInstance().databaseHelper);
    public static SubscriptionOrderService orderService = new SubscriptionOrderService();
    public static ServiceManager serviceRegistry = AppContainer.peekInstance().getServiceManager();
    /**
     * Starts as an empty resource, so a new subscriber receives a value at once, before any load
     * has run.
     */
    public static BehaviorSubject<Resource<List<AutoDeliverySubscription>>> subscriptionsSubject = BehaviorSubject.createDefault(new Resource.EmptyResource<>());
    public static UserSettings userSettings = AppContainer.peekInstance().getUserPreferences();

    public interface SubscriptionCallback {
        void onError(String str);

        void onSuccess();
    }

    /**
     * Deletes the order on the server first and the local row second. A failed local delete is
     * only logged, but a failure in the server call or the reload returns false and leaves the
     * local row in place. z goes to deleteOrder and also triggers a blocking reload, and z2 goes
     * to deleteOrder as the keep-parent flag. The method blocks on the server call and, with z, on
     * the reload, so callers run it in the background, as syncSubscription does.
     */
    public static boolean deleteSubscription(AutoDeliverySubscription autoDeliverySubscription, boolean z, boolean z2) {
        try {
            orderService.deleteOrder(serviceRegistry.getService(autoDeliverySubscription.serviceName), autoDeliverySubscription.subscriptionId, autoDeliverySubscription.cid, z, z2);
            try {
                database.helper.getDatabase().delete("subscriptions", "id = " + autoDeliverySubscription.subscriptionId, null);
            } catch (Exception e) {
                logging.Logger.log(e);
            }
            // With z the list is reloaded and the result is posted to the subject on the main thread.
            if (z) {
                observeSubscriptions().blockingGet();
            }
            return true;
        } catch (Exception e2) {
            logging.Logger.log(e2);
            return false;
        }
    }

    /**
     * Returns the first row that matches both the CID and the service's name, or null when service
     * is null or no row matches. The upper-case column names still match, because SQLite column
     * names are case-insensitive.
     */
    public static AutoDeliverySubscription findSubscription(String str, Service service) {
        SubscriptionDatabase subscriptionDatabase = database;
        List<AutoDeliverySubscription> list = readSubscriptions(service == null ? null : DbQueries.query(subscriptionDatabase.helper.getDatabase(), "subscriptions", null, "CID=? AND SERVICE_NAME=?", new String[]{str, service.getName()}, null));
        return (list == null || list.isEmpty()) ? null : list.get(0);
    }

    /**
     * Each subscribe runs the loader again and nothing is cached, so two subscribers cause two
     * full server rounds.
     */
    public static Single<List<AutoDeliverySubscription>> observeSubscriptions() {
        // Builds a lazy source that runs the loader on the Schedulers.io() scheduler when subscribed.
        return Single.fromCallable(SubscriptionsLoader.instance).subscribeOn(Schedulers.io());
    }

    /**
     * Maps every remaining cursor row to a subscription and closes the cursor in all cases. A null
     * cursor gives null, and an empty cursor gives an empty list. Columns are looked up by name,
     * so the query must return all six of them, or getColumnIndex yields -1 and the getter throws.
     */
    public static List<AutoDeliverySubscription> readSubscriptions(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        try {
            int columnIndex = cursor.getColumnIndex("id");
            int columnIndex2 = cursor.getColumnIndex("service_name");
            int columnIndex3 = cursor.getColumnIndex("cid");
            int columnIndex4 = cursor.getColumnIndex("title");
            int columnIndex5 = cursor.getColumnIndex("country");
            int columnIndex6 = cursor.getColumnIndex("language");
            List<AutoDeliverySubscription> arrayList = new ArrayList();
            while (cursor.moveToNext()) {
                arrayList.add(new AutoDeliverySubscription(cursor.getLong(columnIndex), cursor.getString(columnIndex2), cursor.getString(columnIndex3), cursor.getString(columnIndex4), cursor.getString(columnIndex5), cursor.getString(columnIndex6)));
            }
            return arrayList;
        } finally {
            cursor.close();
        }
    }

    /**
     * Reads the whole table with no filter, in whatever order the query returns it.
     */
    public static List<AutoDeliverySubscription> loadSubscriptions() {
        SubscriptionDatabase subscriptionDatabase = database;
        return readSubscriptions(DbQueries.query(subscriptionDatabase.helper.getDatabase(), "subscriptions", null, null, null, null));
    }

    /**
     * Runs on the thread pool. It deletes any existing subscription for the CID str, places a new
     * order if asked, and then reports to the callback on the main thread, where a null result
     * means success and any other result is the error message. z is the delete's z flag, z2 asks
     * for a new order, and z3 sets include-supplements.
     */
    public static void syncSubscription(String str, boolean z, boolean z2, boolean z3, Service service, SubscriptionCallback subscriptionCallback) {
        new AsyncTask<Void, Void, String>() {
            @Override
            public final String doInBackground(Void[] voidArr) {
                // The emitter's update is posted to the main thread.
                MainHandler.get().post(SubscriptionsEmitter.instance);
                // The list from before any change is kept so that updateSyncState can tell whether
                // subscriptions appeared or all disappeared.
                List loadSubscriptions = SubscriptionManager.loadSubscriptions();
                AutoDeliverySubscription findSubscription = SubscriptionManager.findSubscription(str, service);
                if (findSubscription != null) {
                    SubscriptionManager.deleteSubscription(findSubscription, z, false);
                }
                if (z2) {
                    try {
                        SubscriptionManager.orderService.createOrder(str, z3, service);
                    } catch (JsonException e) {
                        logging.Logger.log(e);
                        // This early return skips updateSyncState and the success post, so the
                        // subject keeps whatever was last posted, which may be the loading value
                        // set above.
                        return e.getMessage();
                    }
                }
                List loadSubscriptions2 = SubscriptionManager.loadSubscriptions();
                SubscriptionManager.updateSyncState(loadSubscriptions, loadSubscriptions2);
                MainHandler.get().post(() -> SubscriptionManager.subscriptionsSubject.onNext(new Resource.SuccessResource<List<AutoDeliverySubscription>>(loadSubscriptions2, false)));
                return null;
            }

            @Override
            public final void onPostExecute(String str) {
                String str2 = str;
                if (str2 == null) {
                    subscriptionCallback.onSuccess();
                } else {
                    subscriptionCallback.onError(str2);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    // Clears the flag once no subscriptions are left and sets it when the first ones appear.
    public static void updateSyncState(List<AutoDeliverySubscription> list, List<AutoDeliverySubscription> list2) {
        // Example: before [] and after [a] turns the setting on; before [a] and after [a, b]
        // leaves it alone; an empty after-list turns it off whatever came before.
        if (list2.isEmpty()) {
            userSettings.setAutoDelivery(false, false);
        } else if (list.isEmpty() && !list2.isEmpty()) {
            userSettings.setAutoDelivery(true, false);
        }
    }
}
