/*
 * The constant INITIAL_VALUE is 0. InstanceHolder keeps one shared instance and a settable static
 * current, which is null until assigned.
 */
package app.di2;

public interface BootstrapState {
  int INITIAL_VALUE = computeInitialValue();

  static int computeInitialValue() {
    return 0;
  }

  public static final class InstanceHolder {
    public static final BootstrapState.InstanceHolder INSTANCE = new BootstrapState.InstanceHolder();

    public static BootstrapState current;
  }
}
