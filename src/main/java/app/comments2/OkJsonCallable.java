/*
 * Callable that returns a freshly built JSON object with ok set to true; it holds no state, so one
 * shared INSTANCE serves every caller.
 */
package app.comments2;

import json.JsonUtils;

import java.util.concurrent.Callable;

public final class OkJsonCallable implements Callable {
    public static final OkJsonCallable INSTANCE = new OkJsonCallable();

    @Override // java.util.concurrent.Callable
    public final Object call() {
        JsonUtils.JsonBodyBuilder jsonBodyBuilder = new JsonUtils.JsonBodyBuilder();
        jsonBodyBuilder.json.addProperty("ok", Boolean.TRUE);
        return jsonBodyBuilder.json;
    }
}
