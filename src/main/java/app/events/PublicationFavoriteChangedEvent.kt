package app.events

import com.evsanor.pressreader.android.core.catalog.Publication

/**
 * Posted when a title is marked or unmarked as a favorite (one of "my newspapers").
 */
class PublicationFavoriteChangedEvent(val newspaper: Publication)
