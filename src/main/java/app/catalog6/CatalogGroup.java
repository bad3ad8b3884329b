/*
 * Holds one catalog group parsed from XML: its service id, name, a minimum item count and the
 * lowercased cids of its member titles.
 */
package app.catalog6;

import java.util.ArrayList;
import java.util.List;

public final class CatalogGroup {
    public long id;
    public String name;
    public int minItems;
    public List<String> cids;

    public CatalogGroup() {
        cids = new ArrayList<>();
    }
}
