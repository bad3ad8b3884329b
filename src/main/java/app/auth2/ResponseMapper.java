/*
 * Maps one RxJava value to another, with kind choosing both the conversion and what the source
 * object is. The mapper can patch a service found for a request result, group JSON collection
 * responses into article sets by key, delegate to a Kotlin function, or build a ConfigLoader from
 * a service's config JSON.
 */
package app.auth2;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.Service;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import app.article.Article;
import app.article.ConfigLoader;
import app.catalog4.RequestResult;
import json.JsonUtils;
import kotlin.jvm.functions.Function1;

public final class ResponseMapper implements io.reactivex.rxjava3.functions.Function {
    public final int kind;
    public final Object source;

    public ResponseMapper(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object apply(Object input) {
        switch(this.kind) {
            case 0:
                AuthorizationPresenter presenter = (AuthorizationPresenter)this.source;
                RequestResult result = (RequestResult)input;
                // Looks up a service whose name is the result text. With no match, the result
                // passes through unchanged. With a match, the service gets the current service
                // URL, is enabled, and the result is returned with success cleared.
                Service service = presenter.serviceManager.getService(result.text);
                if(service == null) {
                    return result;
                }

                service.setUrl(presenter.getServiceUrl());
                service.setEnabled(true);
                result.success = false;
                return result;

            case 1:
                Set<String> keys = (Set<String>)this.source;
                // The responses array must line up with the set's iteration order. responses[i]
                // belongs to the i-th key. For example, with keys iterating as a then b,
                // responses[0] fills a's entry. Each response needs a "collections" JSON array, or
                // the getAs calls throw.
                Object[] responses = (Object[])input;
                HashMap map = new HashMap(keys.size());
                int index = 0;
                for(String key : keys) {
                    JsonArray collections = ((JsonElement)responses[index]).getAsJsonObject().get("collections").getAsJsonArray();
                    HashSet articles = new HashSet(collections.size());
                    for(int i = 0; i < collections.size(); i++) {
                        articles.add(new Article(collections.get(i).getAsJsonObject()));
                    }

                    map.put(key, articles);
                    index++;
                }

                return map;

            case 2:
                return ((Function1)this.source).invoke(input);

            default:
                Service configService = (Service)this.source;
                JsonElement element = (JsonElement)input;
                ConfigLoader config = new ConfigLoader();
                config.pageViewDebounceTimeout = JsonUtils.getInt(element, "config.analytics.PageViewDebounceTimeout", 0);
                config.imageServerUrl = JsonUtils.getString(element, "config.imageServer.download.url", "");
                config.imageServerUrl = JsonUtils.getString(element, "config.imageServer.download.url", "");
                // Joins the radio base URL, the lower-cased provider id and a trailing slash. For
                // example, base "B" and provider "XyZ" give "Bxyz/".
                config.radioUrl = JsonUtils.getString(element, "config.radio.baseUrl", "")
                        + JsonUtils.getString(element, "config.radio.providerId", "").toLowerCase() + "/";
                // Tags the config with the name of the service it was loaded for.
                config.setServiceId(configService.getName());
                return config;
        }
    }
}
