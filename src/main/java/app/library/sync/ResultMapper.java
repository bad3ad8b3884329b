package app.library.sync;

import io.reactivex.rxjava3.core.SingleSource;

import kotlin.jvm.functions.Function1;

public final class ResultMapper implements iq.i_2 {
  public final Function1 mapper;

  @Override public final Object apply(Object p0) {
    // The cast to z_2 throws ClassCastException if the mapper returns another type, and lets null
    // pass.
    return (z_2)mapper.invoke(p0);
  }

  public ResultMapper(Function1 mapper) {
    this.mapper = mapper;
  }
}
