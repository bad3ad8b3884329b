/*
 * Kinds of link relation, each carrying the text it is written as.
 */
package issue.layout;

public enum LinkRelation {
    Continuation("continuation"),
    Unknown("Unknown");

    public final String value;

    LinkRelation(String value) {
        this.value = value;
    }
}
