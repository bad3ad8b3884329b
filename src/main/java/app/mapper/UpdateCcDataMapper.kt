package app.mapper

/** The mapper of card-data updates that ProfileRepository is built with; it maps nothing yet. */
class UpdateCcDataMapper
