package app.analytics2;

import kotlin.jvm.functions.Function1;

/**
 * Predicate that applies the wrapped function. Both type branches do the same thing, each
 * returning the function's Boolean result for obj.
 */
public final class FilterPredicate implements iq.j_2 {
    public final int type;
    public final Function1 function;

    public FilterPredicate(Function1 function1, int i) {
        this.type = i;
        this.function = function1;
    }

    @Override // iq.j_2
    public final boolean e(Object obj) {
        Function1 function1 = this.function;
        switch (this.type) {
            case 0:
                return (Boolean) com.appsflyer.internal.i_2.a(function1, "$tmp0", obj, "p0", obj);
            default:
                return (Boolean) com.appsflyer.internal.i_2.a(function1, "$tmp0", obj, "p0", obj);
        }
    }
}
