/*
 * Two mutable public fields pair a module with a parent component.
 */
package app.di2;

import app.di4.AppComponent;
import app.di4.EmptyModule2;

public final class PaperState {
  public EmptyModule2 state;

  public AppComponent config;
}
