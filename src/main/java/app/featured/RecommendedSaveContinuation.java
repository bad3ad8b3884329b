/*
 * Coroutine step that writes recommended publications into the local newspapers table and
 * announces the change. From an i_2 wrapper it takes a RecommendedPublicationsDto and collects the
 * cid of each item whose cid is not null. Inside one SQLite transaction, it clears the featured
 * flag and order on every row of the current service, then marks each collected cid as featured
 * with a 1-based order. A FeaturedUpdatedEvent is posted only after that transaction has been
 * marked successful. A payload that is an i_2.b_2 instance or null skips all of this.
 */
package app.featured;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.v3.featured.data.model.FeaturedContentDto;
import com.evsanor.pressreader.android.v3.featured.data.model.RecommendedPublicationsDto;

import app.data.NewspaperDao;
import app.di4.AppContainer;
import app.events.FeaturedUpdatedEvent;
import app.newspaper.ui.ServiceLocator;
import fr.i_2;
import gr.s_2;
import gr.z_2;
import lr.j_2;
import on.EventBus;
import logging.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import kotlin.coroutines.Continuation;

@lr.f_2(c = "com.evsanor.pressreader.android.v3.featured.data.DefaultFeaturedContentRepository$getRecommendedPublications$2", f = "DefaultFeaturedContentRepository.kt", l = {}, m = "invokeSuspend")
public final class RecommendedSaveContinuation extends j_2 implements Function2 {
    public Object data;
    public final FeaturedContentRepository repository;

    @Override
    @NotNull
    public final Continuation<Unit> create(Object value, @NotNull Continuation<?> completion) {
        RecommendedSaveContinuation continuation = new RecommendedSaveContinuation(repository, (Continuation) completion);
        continuation.data = value;
        return (Continuation<Unit>) (Continuation) continuation;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Object value = ((i_2) p1).b;
        return ((RecommendedSaveContinuation) (Object) this.create(new i_2(value), (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(@NotNull Object result) {
        kr.a_2 suspended = kr.a_2.COROUTINE_SUSPENDED;
        fr.j_2.b(result);
        Object value = ((i_2) this.data).b;
        List recommendedIds = null;
        RecommendedPublicationsDto dto = (RecommendedPublicationsDto) (value instanceof i_2.b_2 ? null : value);
        if (dto != null) {
            NewspaperDao networkClient = AppContainer.peekInstance().getNetworkClient();
            Iterable items = dto.getItems();
            boolean isOk = false;
            // Null items leave recommendedIds null. The reset below still runs, but no row is
            // marked featured.
            if (items != null) {
                ArrayList withCid = new ArrayList<>();
                for (Object item : items) {
                    // Items without a cid are dropped, so they get no row update and use up no
                    // order number.
                    if (((FeaturedContentDto.Publication) item).getDetails().getCid() != null) {
                        withCid.add(item);
                    }
                }
                ArrayList cids = new ArrayList<>(s_2.l(withCid));
                for (FeaturedContentDto.Publication publication : (ArrayList<FeaturedContentDto.Publication>) withCid) {
                    cids.add(publication.getDetails().getCid());
                }
                recommendedIds = cids;
            }

            Service service;
            // The service id limits every update to one service. It comes from the active service
            // when the core service is available, and from ServiceLocator otherwise.
            if (AppContainer.peekInstance().getCoreService().isAvailable()) {
                service = z_2.F(AppContainer.peekInstance().getServiceManager().getActiveService());
            } else {
                service = ServiceLocator.getService();
            }
            // A null database skips the write and leaves isOk false, so no event is posted.
            SQLiteDatabase db = AppContainer.peekInstance().databaseHelper.openDatabase();
            if (db != null) {
                try {
                    ContentValues values = new ContentValues();
                    // The reset comes first: every row of this service loses its flag and order,
                    // so titles missing from the new list stop being featured.
                    values.put("title_is_featured", Integer.valueOf(0));
                    values.put("featured_order_num", Integer.valueOf(0));
                    db.beginTransaction();
                    db.update("newspapers", values, "service_id=?", new String[]{String.valueOf(service.serviceId)});
                    if (recommendedIds != null) {
                        // The flag value is set once and reused, and only featured_order_num
                        // changes from row to row.
                        values.put("title_is_featured", Integer.valueOf(1));
                        // Example: cids [x, y, z] give x order 1, y order 2 and z order 3. A cid
                        // with no matching row updates nothing but still uses up its number.
                        int i = 1;
                        Iterator iterator = recommendedIds.iterator();

                        while (iterator.hasNext()) {
                            String cid = (String) iterator.next();
                            values.put("featured_order_num", Integer.valueOf(i));
                            db.update("newspapers", values, "cid=? AND service_id=?", new String[]{cid, String.valueOf(service.serviceId)});
                            ++i;
                        }
                    }

                    // Without this call, endTransaction rolls back both the reset and all the
                    // marks.
                    db.setTransactionSuccessful();
                    isOk = true;
                } catch (Exception e) {
                    // Any exception is logged and not rethrown. The transaction ends without
                    // success, so every change rolls back and isOk stays false.
                    Logger.log(e);
                } finally {
                    db.endTransaction();
                }
            }

            if (isOk) {
                // Listeners hear about the new featured set only after a committed write.
                EventBus.INSTANCE.post(new FeaturedUpdatedEvent());
            }
        }

        return Unit.INSTANCE;
    }

    public RecommendedSaveContinuation(FeaturedContentRepository repository, Continuation<? super RecommendedSaveContinuation> completion) {
        super(2, (Continuation) completion);
        this.repository = repository;
    }
}
