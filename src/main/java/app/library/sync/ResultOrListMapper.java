/*
 * Adapts a Kotlin one-argument function to an RxJava Function, casting each result to the type its
 * variant picks.
 */
package app.library.sync;

import io.reactivex.rxjava3.core.SingleSource;

import java.util.List;

import kotlin.jvm.functions.Function1;
import io.reactivex.rxjava3.functions.Function;

public final class ResultOrListMapper implements Function {
  public final int variant;

  public final Function1 mapper;

  @Override public final Object apply(Object p0) {
    // Only variant 1 expects a List; 0 and every other value expect SingleSource.
    switch (variant) {
      case 0:
        return (SingleSource)mapper.invoke(p0);
      case 1:
        // A non-List result throws ClassCastException here, while a null result passes the cast.
        return (List)mapper.invoke(p0);
      default:
        return (SingleSource)mapper.invoke(p0);
    }
  }

  /**
   * The variant is fixed here, so one instance always casts the same way.
   */
  public ResultOrListMapper(Function1 function, int i) {
    variant = i;
    mapper = function;
  }
}
