/*
 * Allocates a gift from a campaign by POSTing to "gifts/campaigns/<id>/allocategift/" on the
 * current service. Only after that completes does it mark the newspaper with the given cid in My
 * Newspapers on the default service; a failed POST stops the chain before the second step.
 */
package app.catalog4;

import com.evsanor.pressreader.android.core.net.RestRequest;

import app.di4.AppContainer;
import app.newspaper.ui.ServiceLocator;
import io.reactivex.rxjava3.core.Completable;

public final class GiftAllocator {
    public static final class GiftAllocationHolder {
    }

    public static Completable allocateGift(String id, String cid) {
        Completable giftAllocated =
                Completable.fromSingle(new RestRequest(ServiceLocator.getService(), String.format("gifts/campaigns/%s/allocategift/", new Object[]{id}))
                        .post()).andThen((
                                new MyNewspapersRepository()).setMyNewspaperByCid(
                                        AppContainer.peekInstance().getServiceManager().getDefaultService(), cid, true));
        return giftAllocated;
    }
}
