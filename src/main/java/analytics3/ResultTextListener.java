package analytics3;

import android.sax.EndTextElementListener;

import app.catalog4.RequestResult;

/**
 * Copies the element text into the request result's text (DeferredTask: the service name).
 */
public final class ResultTextListener implements EndTextElementListener {
    public final RequestResult result;
    public final int kind;

    public ResultTextListener(RequestResult result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public final void end(String body) {
        this.result.text = body;
    }
}
