package analytics3;

import android.sax.EndTextElementListener;

import app.catalog4.RequestResult;

/**
 * Sets the request result's success flag when the element text is "1" (DeferredTask: the
 * service requires authorization).
 */
public final class ResultFlagListener implements EndTextElementListener {
    public final RequestResult result;
    public final int kind;

    public ResultFlagListener(RequestResult result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public final void end(String body) {
        this.result.success = "1".equals(body);
    }
}
