/*
 * Interface whose nested Instance keeps one mutable static ComponentHolder2 reference, initially
 * null.
 */
package app.di4;

public interface ComponentHolder2 {

    final class Instance {
        public static ComponentHolder2 instance;
        public static final Instance INSTANCE = new Instance();
    }
}
