/*
 * Concrete TileGrid that keeps the base class's cascading timings unchanged.
 */
package animation;

public final class DefaultTileGrid extends TileGrid {
}
