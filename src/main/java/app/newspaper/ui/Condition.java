/*
 * Single-method test reporting whether some condition currently holds.
 */
package app.newspaper.ui;

public interface Condition {
    boolean check();
}
