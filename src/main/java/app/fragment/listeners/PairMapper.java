/*
 * Wraps a Kotlin one-argument function as an RxJava Function or Predicate, whichever the calling
 * operator uses, with the type code fixing how the result is cast.
 */
package app.fragment.listeners;

import com.evsanor.pressreader.android.reading.seltanix.views.ArticleToolsBlock;

import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.functions.Predicate;

import io.reactivex.rxjava3.core.SingleSource;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

public final class PairMapper implements Predicate, Function {
    public final int type;
    public final kotlin.jvm.functions.Function1 function;

    public PairMapper(kotlin.jvm.functions.Function1 ref, int i) {
        this.type = i;
        this.function = ref;
    }

    @Override
    public Object apply(Object p0) {
        // Code 0 yields a Pair; code 1 and any other value yield a SingleSource.
        switch (this.type) {
            case 0:
                return (Pair) this.function.invoke(p0);
            case 1:
                return (SingleSource) this.function.invoke(p0);
            default:
                return (SingleSource) this.function.invoke(p0);
        }
    }

    @Override
    public boolean test(Object p0) {
        switch (this.type) {
            case 0:
                // The function must return a non-null Boolean: null throws NullPointerException on
                // unboxing, and any other type throws ClassCastException.
                return ((Boolean) this.function.invoke(p0)).booleanValue();
            default:
                {
                    ArticleToolsBlock.Companion companion = ArticleToolsBlock.Companion;
                    return ((Boolean) this.function.invoke(p0)).booleanValue();
                }
        }
    }
}
