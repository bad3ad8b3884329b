package app.catalog4;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.MastheadInfo;

import app.di4.AppContainer;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

/** Requests about one title (cid) of a service's catalog. */
public final class CidRequests {

    /** The title's masthead as the catalog holds it; fails when the catalog has no such title. */
    public static Single<MastheadInfo> fetch(Service service, String cid) {
        return Single.fromCallable(() -> AppContainer.peekInstance().getNetworkClient().findNewspaper(service, cid).masthead)
                .subscribeOn(Schedulers.io());
    }
}
