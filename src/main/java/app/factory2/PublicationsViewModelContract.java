package app.factory2;

/** What ContextFactory hands out: a fresh, stateless instance on each get. */
public final class PublicationsViewModelContract {
}
