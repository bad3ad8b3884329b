package fallbacks;

import java.util.ArrayList;

import io.reactivex.rxjava3.functions.Function;
import logging.Logger;

/** Error fallback of a list request: logs the error and answers an empty list. */
public final class LogFormat implements Function<Throwable, Object> {
    public static final LogFormat INSTANCE = new LogFormat();

    @Override
    public Object apply(Throwable error) {
        Logger.error(error);
        return new ArrayList<>();
    }
}
