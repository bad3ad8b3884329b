package app.di4;

/**
 * Holds no state. It is the database module slot of ComponentFields.
 */
public final class DatabaseModule {
}
