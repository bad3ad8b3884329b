package app.library.sync;

import io.reactivex.rxjava3.core.SingleSource;

import kotlin.jvm.functions.Function1;
import io.reactivex.rxjava3.functions.Function;

public final class ResultMapper implements Function {
  public final Function1 mapper;

  @Override public final Object apply(Object p0) {
    // The cast to SingleSource throws ClassCastException if the mapper returns another type, and lets null
    // pass.
    return (SingleSource)mapper.invoke(p0);
  }

  public ResultMapper(Function1 mapper) {
    this.mapper = mapper;
  }
}
