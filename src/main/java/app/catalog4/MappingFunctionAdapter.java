/*
 * Adapts a Kotlin Function1 to an RxJava Function. Every type branch calls the function and
 * returns its result unchanged, so type only tells instances apart.
 */
package app.catalog4;

import kotlin.jvm.functions.Function1;

public final class MappingFunctionAdapter implements io.reactivex.rxjava3.functions.Function {
    public final int type;
    public final Function1 function;

    /**
     * Any int is accepted, because every branch does the same thing.
     */
    public MappingFunctionAdapter(Function1 function, int type) {
       this.type = type;
       this.function = function;
    }

    @Override
    public final Object apply(Object value) {
       switch(this.type) {
       case 0:
          return this.function.invoke(value);
       case 1:
          return this.function.invoke(value);
       case 2:
          return this.function.invoke(value);
       default:
          return this.function.invoke(value);
       }
    }
 }
