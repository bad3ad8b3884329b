/*
 * Declares an interface with three overloaded a methods and close.
 */
package app.engagement;

import java.util.Collection;
import java.util.Set;

public interface b2 {

    Collection a();

    void a(a2_2 event);

    void a(Set events);

    void close();
}
