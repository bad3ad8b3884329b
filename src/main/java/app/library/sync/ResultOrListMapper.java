package app.library.sync;

import io.reactivex.rxjava3.core.SingleSource;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class ResultOrListMapper implements iq.i_2 {
  public final int variant;

  public final Function1 mapper;

  @Override public final Object apply(Object p0) {
    // Only variant 1 expects a List; 0 and every other value expect z_2.
    switch (variant) {
      case 0:
        return (z_2)mapper.invoke(p0);
      case 1:
        // A mapper used with variant 1 must return a List, or the cast throws.
        return (List)mapper.invoke(p0);
      default:
        return (z_2)mapper.invoke(p0);
    }
  }

  public ResultOrListMapper(Function1 function, int i) {
    variant = i;
    mapper = function;
  }
}
