package app.mappers

/** Turns one model into the model a screen shows. */
abstract class BaseMapper {
    abstract fun map(from: Any): Any
}
