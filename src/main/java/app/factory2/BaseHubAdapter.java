package app.factory2;

/** What SecondFactory hands out: a fresh, stateless instance on each get. */
public final class BaseHubAdapter {
}
