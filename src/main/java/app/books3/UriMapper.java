package app.books3;

import io.reactivex.rxjava3.functions.Function;

import android.net.Uri;

import app.account.Optional;
import kotlin.jvm.functions.Function1;

/**
 * kind picks the expected result: fq.z_2 for 0, Uri for 1, app.account.Optional otherwise.
 */
public final class UriMapper implements Function {
    public final Function1 function;
    public final int kind;

    public UriMapper(Function1 function1, int kind) {
        this.kind = kind;
        this.function = function1;
    }

    @Override
    public final Object apply(Object obj) {
        switch (kind) {
            case 0:
                return (fq.z_2) com.appsflyer.internal.i_2.a(function, "$tmp0", obj, "p0", obj);
            case 1:
                return (Uri) com.appsflyer.internal.i_2.a(function, "$tmp0", obj, "p0", obj);
            default:
                // This is the app's own Optional type, not java.util.Optional.
                return (Optional) com.appsflyer.internal.i_2.a(function, "$tmp0", obj, "p0", obj);
        }
    }
}
