/*
 * RxJava function that takes a page-set id and returns the Single from
 * CollectionsApi.createCollection. It sends the fixed JSON body given at construction to that page
 * set on the stored service.
 */
package app.catalog4;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;

public final class PageSetCollectionsRequest implements io.reactivex.rxjava3.functions.Function {
    public final Service service;
    public final JsonObject body;

    public PageSetCollectionsRequest(Service service, JsonObject jsonObject) {
        this.service = service;
        this.body = jsonObject;
    }

    @Override
    public final Object apply(Object obj) {
        return CollectionsApi.createCollection((String) obj, this.service, this.body);
    }
}
