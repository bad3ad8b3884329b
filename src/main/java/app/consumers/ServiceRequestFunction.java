package app.consumers;

import com.evsanor.pressreader.android.core.Service;
import io.reactivex.rxjava3.functions.Function;
import reactive.AsyncJob;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Maps each emitted Service to a background library sync job for the catalog; flag is always false
 * here.
 */
public final class ServiceRequestFunction implements Function {
    public final boolean flag;
    public final MyLibraryCatalog service;

    public ServiceRequestFunction(MyLibraryCatalog catalog) {
        this.service = catalog;
        this.flag = false;
    }

    @Override // functions.Mapper
    public final Object apply(Object o) {
        Service service1 = (Service) o;
        // ignoreErrors keeps one failing sync from ending the stream that feeds other services.
        return AsyncJob.create(new SyncLibraryTask(this.service, service1, this.flag)).runOn(Schedulers.BACKGROUND).ignoreErrors();
    }
}
