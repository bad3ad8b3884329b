package app.library.sync;

import io.reactivex.rxjava3.core.SingleSource;

import java.util.List;

import kotlin.jvm.functions.Function1;
import io.reactivex.rxjava3.functions.Function;

public final class ListOrResultMapper implements Function {
  public final int variant;

  public final Function1 mapper;

  @Override public final Object apply(Object p0) {
    // Here 0 and 1 expect SingleSource and any other value expects a List, the opposite of
    // ResultOrListMapper.
    switch (variant) {
      case 0:
        return (SingleSource)mapper.invoke(p0);
      case 1:
        return (SingleSource)mapper.invoke(p0);
      default:
        // A mapper used with a variant other than 0 or 1 must return a List, or the cast throws.
        return (List)mapper.invoke(p0);
    }
  }

  public ListOrResultMapper(Function1 function, int i) {
    variant = i;
    mapper = function;
  }
}
