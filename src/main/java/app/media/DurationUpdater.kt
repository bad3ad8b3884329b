/*
 * Stores a reported playback position on the controller, then republishes the current track's
 * metadata.
 */
package app.media

class DurationUpdater(private val owner: MediaPlaybackController) : (Number)->Unit {
	
	override fun invoke(pos: Number) {
		owner.position = pos.toLong()
		
		owner.currentTrack?.let(owner::updateMetadata)
	}
	
}
