/*
 * Maps each Service emitted upstream to a Completable that runs SyncLibraryTask for the held
 * catalog.
 */
package app.consumers;

import com.evsanor.pressreader.android.core.Service;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class ServiceRequestFunction implements Function {
    public final boolean flag;
    public final MyLibraryCatalog service;

    public ServiceRequestFunction(MyLibraryCatalog catalog) {
        this.service = catalog;
        this.flag = false;
    }

    @Override
    public final Object apply(Object o) {
        Service service1 = (Service) o;
        // The task runs on the io scheduler, and onErrorComplete turns any failure into normal
        // completion, so a failed sync never errors the stream; flag is always false.
        return Completable.fromAction(new SyncLibraryTask(this.service, service1, this.flag)).subscribeOn(Schedulers.io()).onErrorComplete();
    }
}
