/*
 * Plays an article's audio from its url through a MediaPlayer behind the SyncScheduler calls, and
 * reports events to the handler as numbered messages. download builds and wires the player once,
 * init resets it and prepares the url asynchronously, and onPrepared starts playback, applies the
 * saved speed and sends 105. For layouts that are not text-only and longer than 15 s, start and
 * setLastRun arm the timer, which cuts playback at 15 s and routes it through onCompletion. stop
 * releases the player, so download has to run again before the next init.
 */
package app.sync

import android.content.Context
import android.media.AudioManager
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.media.PlaybackParams
import android.net.Uri
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.os.PowerManager
import model.Article
import logging.Logger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import app.di4.AppContainer

// MediaPlayer alternative for TtsPlayer
class AudioPlayer(val handler: Handler) :
	SyncScheduler,
	MediaPlayer.OnCompletionListener,
	MediaPlayer.OnPreparedListener,
	MediaPlayer.OnBufferingUpdateListener {

	var mediaPlayer: MediaPlayer? = null
	var article: Article? = null
	/**
	 * Percent of normal playback speed, so 100 plays at 1x; getStatus returns it.
	 */
	var speed = 100
	/**
	 * Ticks every 500 ms in rounds of 16 s, re-armed while playing; playback is cut once the
	 * position reaches 15 s.
	 */
	val timer = object : CountDownTimer(16000, 500) {
		override fun onTick(millisUntilFinished: Long) {
			if (interval >= 15_000) {
				cancel()
				mediaPlayer?.stop()
				mediaPlayer?.let { onCompletion(it) }
			}
		}

		override fun onFinish() {
			if (interval >= 15_000) {
				onTick(0)
			} else if (isActive()) {
				start()
			}
		}
	}

	override fun stop() {
		timer.cancel()
		try {
			mediaPlayer?.release()
		} catch (e: Throwable) {
			Logger.d(e)
		}
		mediaPlayer = null
	}

	override fun pause() {
		timer.cancel()
		try {
			mediaPlayer?.pause()
		} catch (e: Throwable) {
			Logger.d(e)
		}
	}

	override fun init(baseContext: Context, article: Article) {
		this.article = article
		// Without a prior download mediaPlayer is null and each of these calls is skipped.
		mediaPlayer?.reset()
		mediaPlayer?.setDataSource(baseContext, Uri.parse(article.url))
		mediaPlayer?.prepareAsync()
	}

	override fun isActive(): Boolean {
		return try {
			mediaPlayer?.isPlaying == true
		} catch (e: Throwable) {
			Logger.d(e)
			false
		}
	}

	override fun setRetryCount(retryCount: Int) {
		this.speed = retryCount
		mediaPlayer?.let {
			try {
				// The percent becomes a rate factor, e.g. 150 gives setSpeed(1.5f); a player in
				// the wrong state throws, which is logged while the stored percent is kept.
				it.playbackParams = PlaybackParams().setSpeed(speed * 1.0f / 100)
			} catch (e: IllegalStateException) {
				Logger.d(e)
			}
		}
	}

	override fun getInterval(): Long {
		return try {
			mediaPlayer?.currentPosition?.toLong() ?: 0L
		} catch (e: Throwable) {
			Logger.d(e)
			0L
		}
	}

	override fun getStatus(): Int = speed

	override fun getLastRun(): Long {
		// Time-limited audio reports 15 s as its length whatever its real duration.
		return if (isTimeLimited) {
			15_000L
		}
		else {
			try {
				mediaPlayer?.duration?.toLong() ?: 0L
			} catch (e: Throwable) {
				Logger.d(e)
				0L
			}
		}
	}

	val isTimeLimited: Boolean
		get() {
			// A missing article or layout gives null rather than false, so such audio is never
			// limited.
			return article?.layout?.isTextOnly == false && (mediaPlayer?.duration ?: 0) > 15_000
		}

	override fun setLastRun(l: Long) {
		// A duration of zero or less means nothing is prepared to seek in, so the call is ignored.
		if ((mediaPlayer?.duration ?: 0) <= 0) {
			return
		}
		if (isTimeLimited) {
			// Cancel before start so a fresh 16 s round begins from the new position.
			timer.cancel()
			timer.start()
		}
		try {
			mediaPlayer?.seekTo(l.toInt())
		} catch (e: Throwable) {
			Logger.d(e)
		}
	}

	override fun download(context : Context, language : String, forceLocal : Boolean) {
		// Only the first call builds a player; later calls keep it until stop clears it.
		if (mediaPlayer != null) {
			return
		}

		mediaPlayer = MediaPlayer()
		mediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
		mediaPlayer?.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK)
		mediaPlayer?.setOnErrorListener(PlayerErrorListener(this))
		mediaPlayer?.setOnCompletionListener(this)
		mediaPlayer?.setOnPreparedListener(this)
		mediaPlayer?.setOnBufferingUpdateListener(this)
	}

	override fun onBufferingUpdate(mp: MediaPlayer, percent: Int) {}

	override fun onCompletion(mp: MediaPlayer) {
		// While a 107 message is still queued, no 102 is sent.
		if (!handler.hasMessages(107)) {
			handler.sendMessage(Message.obtain(null, 102))
		}
	}

	override fun onPrepared(mp: MediaPlayer) {
		start()

		val userPrefs = AppContainer.peekInstance().userPreferences
		setRetryCount(userPrefs.speedPercent)

		handler.sendMessage(Message.obtain(null, 105))
	}
	
	override fun reset() {
		try {
			mediaPlayer?.reset()
		} catch (e: Throwable) {
			Logger.d(e)
		}
	}

	override fun start() {
		if (isTimeLimited) {
			timer.start()
		}
		try {
			mediaPlayer?.start()
		} catch (e: Throwable) {
			Logger.d(e)
		}
	}

	/**
	 * Reads the length of the article's recording from its url off the main thread, for players
	 * that report no duration; the callback gets it in milliseconds, 0 when unknown.
	 */
	fun loadDuration(callback: (Number) -> Unit) {
		val url = article?.url ?: return
		Single.fromCallable {
			val retriever = MediaMetadataRetriever()
			try {
				retriever.setDataSource(url, HashMap())
				// A missing or non-numeric duration entry becomes 0.
				retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
			} finally {
				// Released in finally, so the retriever is freed even when setDataSource throws.
				retriever.release()
			}
		}
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe({ callback(it) }, { Logger.d(it) })
	}
}
