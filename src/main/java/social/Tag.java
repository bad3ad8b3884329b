package social;

/** A tag an article carries for the user: one of their collections, by id. */
public final class Tag {
    public String id;
}
