/*
 * Declares two yes-or-no tests that an implementation applies to any object.
 */
package adapters;

public interface ItemFilter {

    public boolean matches(Object object);

    public boolean accepts(Object object);

}
