/*
 * Provides a shared RxJava consumer that casts each value to Service and does nothing else with
 * it.
 */
package app.auth2;

import com.evsanor.pressreader.android.core.Service;

public final class ServiceConsumerNoop implements io.reactivex.rxjava3.functions.Consumer {
    public static final ServiceConsumerNoop instance = new ServiceConsumerNoop();

    @Override
    public final void accept(Object o) {
        // The cast throws ClassCastException for any value that is not a Service.
        Service service = (Service) o;
    }
}
