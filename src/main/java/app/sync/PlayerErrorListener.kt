package app.sync

import android.media.MediaPlayer
import android.os.Message

class PlayerErrorListener(val player: AudioPlayer) : MediaPlayer.OnErrorListener {
	override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
		// What 1 with extra -1 is reported as message 101, any other what 1 as 107; false lets the
		// completion listener fire too.
		return if (what == 1 && extra == -1) {
			mp.reset()
			player.handler.sendMessage(Message.obtain(null, 101))
			false
		}
		else if (what == 1) {
			mp.reset()
			player.handler.sendMessage(Message.obtain(null, 107))
			false
		}
		else {
			// Every other error also returns false, so the completion listener is called.
			mp.reset()
			false
		}
	}
}
