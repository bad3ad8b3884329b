package bus;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleTransformer;

import java.util.HashMap;
import java.util.Map;

/**
 * key(name): requests under one name share one run while it is in flight, so a second caller gets
 * the first one's answer instead of asking again. An instance holds one value.
 */
public final class KeyUtils {
    private static final Map<String, Single<?>> IN_FLIGHT = new HashMap<>();

    public Object value;

    @SuppressWarnings("unchecked")
    public static <T> SingleTransformer<T, T> key(String name) {
        return upstream -> Single.defer(() -> {
            synchronized (IN_FLIGHT) {
                Single<T> running = (Single<T>) IN_FLIGHT.get(name);
                if (running == null) {
                    Single<?>[] self = new Single<?>[1];
                    running = upstream.doFinally(() -> {
                        synchronized (IN_FLIGHT) {
                            IN_FLIGHT.remove(name, self[0]);
                        }
                    }).cache();
                    self[0] = running;
                    IN_FLIGHT.put(name, running);
                }
                return running;
            }
        });
    }
}
