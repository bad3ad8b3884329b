/*
 * Turns one parsed XML node into a value of type T.
 */
package account2;

import app.xml.XmlNode;

import org.jetbrains.annotations.NotNull;

public interface Converter<T> {
    T convert(@NotNull XmlNode data);
}
