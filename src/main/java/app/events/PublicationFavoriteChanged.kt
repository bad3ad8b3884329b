/*
 * Data-class event carrying one publication; its equality and hash follow that publication.
 */
package app.events

import com.evsanor.pressreader.android.core.catalog.Publication

data class PublicationFavoriteChanged(val newspaper: Publication)
