/*
 * Adapts a Kotlin Function1 to an RxJava Function. Types 0 to 3 return the function's result
 * unchanged. Any other type casts the result to Unit, so a non-Unit result there throws
 * ClassCastException.
 */
package app.catalog4;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ConsumerWrapper implements io.reactivex.rxjava3.functions.Function {
    public final int type;
    public final Function1 function;

    public ConsumerWrapper(Function1 function, int type) {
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
       case 3:
          return this.function.invoke(value);
       default:
          return (Unit)this.function.invoke(value);
       }
    }
 }
