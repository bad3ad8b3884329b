/*
 * Lets a Kotlin two-argument function act as an RxJava BiFunction by passing both values straight
 * through to it.
 */
package app.billing2;

import io.reactivex.rxjava3.functions.BiFunction;

import kotlin.jvm.functions.Function2;
import subscription.offer.PremiumProductInfo;

public final class BiFunctionAdapter implements BiFunction {
    public final Function2 function;

    public BiFunctionAdapter(Function2 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object p0, Object p1) {
        // The cast throws ClassCastException if the function returns anything other than a
        // PremiumProductInfo.
        return (PremiumProductInfo) function.invoke(p0, p1);
    }
}
