/*
 * Stores subscription rows in the "subscriptions" table through the helper's database.
 * SubscriptionsLoader calls deleteByService and then insertAll to replace one service's rows with
 * freshly fetched ones. These are two separate calls, so the delete and the inserts do not share a
 * transaction.
 */
package app.subscription4;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.evsanor.pressreader.android.core.Service;

import app.account.DatabaseHelper;

import app.data.DbQueries;

import app.subscription3.AutoDeliverySubscription;

import java.util.List;

public final class SubscriptionDatabase extends DbQueries {
    public final DatabaseHelper helper;

    public SubscriptionDatabase(DatabaseHelper databaseHelper) {
        this.helper = databaseHelper;
    }

    /**
     * Removes every row whose service_name equals the service's name.
     */
    public final void deleteByService(Service service) {
        this.helper.getDatabase().delete("subscriptions", "service_name=?", new String[]{service.getName()});
    }

    /**
     * If an exception escapes the loop, setTransactionSuccessful is skipped and endTransaction
     * rolls back every row, and the exception is only logged. SQLiteDatabase.insert reports a
     * failed row by returning -1 instead of throwing, so such a row is just skipped while the rest
     * commit.
     */
    public final void insertAll(List<AutoDeliverySubscription> list) {
        SQLiteDatabase database = this.helper.getDatabase();
        try {
            database.beginTransaction();
            // A single ContentValues is reused, and clear() on each pass stops the previous row's
            // values from carrying into the next.
            ContentValues contentValues = new ContentValues();
            for (AutoDeliverySubscription autoDeliverySubscription : list) {
                contentValues.clear();
                contentValues.put("id", Long.valueOf(autoDeliverySubscription.subscriptionId));
                contentValues.put("service_name", autoDeliverySubscription.serviceName);
                contentValues.put("cid", autoDeliverySubscription.cid);
                contentValues.put("title", autoDeliverySubscription.title);
                contentValues.put("country", autoDeliverySubscription.country);
                contentValues.put("language", autoDeliverySubscription.language);
                database.insert("subscriptions", null, contentValues);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            logging.Logger.log(e);
        } finally {
            database.endTransaction();
        }
    }
}
