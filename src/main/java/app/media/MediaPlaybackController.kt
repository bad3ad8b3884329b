/*
 * Runs media playback for a media session. A playback command or a media-id request builds a
 * source of articles and a matching player. Each article the source emits is loaded into that
 * player. Player events come back as Handler messages that update the position, the session state,
 * the notification and the foreground status. Session transport callbacks and audio-focus changes
 * drive play, pause, seek and skip. `player` and `source` are shared by all of these paths and are
 * replaced together whenever a new provider is initialised.
 */
package app.media

import android.annotation.SuppressLint
import android.app.Notification
import android.content.Context
import android.media.AudioManager.AUDIOFOCUS_LOSS
import android.media.AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.ResultReceiver
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.os.bundleOf
import app.article.ConfigLoader
import app.audiofocus.AudioFocusHelper
import on.EventBus
import app.di4.AppContainer
import app.events.PlaybackSourceEvent
import app.feed.FeedSource
import app.playback.ArticlePlayer
import app.playback.IssuePlayer
import app.playback.RadioPresenter
import app.playback.ThumbnailLoader
import app.radio.RadioIssueRepository
import app.sync.AudioPlayer
import app.sync.SyncScheduler
import app.sync.TtsPlayer
import model.Article
import model.PageRef
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Controls media playback
 * - initialize the media player and all playback providers
 * - responds to incoming playback commands from the service
 * - forward playback state changes to the service
 */
class MediaPlaybackController(
		private val context: Context,
		private val session: MediaSessionCompat,
		private val radioRepository: RadioIssueRepository,
		private val browseTree: MediaLibrary,
		private val stopService: () -> Unit,
		private val postNotification: () -> Notification?,
		private val startForeground: (Notification) -> Unit,
		private val stopForeground: () -> Unit
) : AudioFocusHelper.AudioFocusListener {
	
	/**
	 * Replaced whenever a provider is initialised or TTS takes over; most calls become no-ops
	 * while it is null.
	 */
	var player: SyncScheduler? = null
	var source: ThumbnailLoader? = null
	
	/**
	 * Requested on play and on player initialisation, abandoned on pause and stop.
	 */
	private val audioFocus = AudioFocusHelper()
    /**
     * Formats an issue date as part of the browse-tree key used for album art.
     */
    private val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
	
	init {
		session.setCallback(SessionCallback(), null)
	}
	
	/**
	 * Set by loadIssue; metadata updates read it and do nothing while it is null.
	 */
	var currentTrack: Article? = null
	/**
	 * Reported as the metadata duration; it comes from the player's getLastRun or from
	 * DurationUpdater.
	 */
	var position: Long = 0L
	
	private fun handleCommand(command: String?, bundle: Bundle?) {
		// A null command is ignored.
		when (command ?: return) {
			COMMAND_TTS_INSTALLED -> {
				updateNotification(false)
				
				// Reloads the current track so the newly installed engine is used.
				currentTrack?.let(this::loadIssue)
			}
			COMMAND_TTS_FORCE_ENGLISH -> {
				updateNotification(true)
			}
			// A source kept from another issue's radio gives way to the issue the screen names.
			COMMAND_INIT_RADIO_PROVIDER -> if (source == null || (source as? IssuePlayer)?.issueId.let { it != null && bundle?.containsKey("issue_cid") == true && it != bundle.getString("issue_cid") }) {
				player?.stop()
				val issueCid = bundle?.getString("issue_cid")
				val issueArticleId = bundle?.getString("issue_article_id")
				
				// A bundle without issue_cid takes a one-time shared object from the store by key,
				// because remove consumes it. If the object is neither type and no source existed
				// before, source stays null. A null bundle takes the issue branch with every value
				// null.
				if(bundle != null && !bundle.containsKey("issue_cid")) {
					val key = bundle.getInt("shared_object_key")
					val obj = AppContainer.peekInstance().favoritesStore.sharedObjects.remove(key)
					if(obj is FeedSource) {
						source = RadioPresenter(issueArticleId, obj,
								ConfigLoader.configSubject.value?.serviceId)
					} else if(obj is issue.layout.Article) {
						source = ArticlePlayer(obj)
					}
				} else {
					// A missing page defaults to 0.
					val ref = PageRef(issueArticleId, bundle?.getInt("issue_page", 0) ?: 0)
					val language = bundle?.getString("issue_article_language", null)
					// A missing or unparsable issue_date falls back to the current time.
					val date = try {
						val issueDate = bundle?.getString("issue_date")
						if (issueDate == null) Date() else SimpleDateFormat("yyyyMMdd", Locale.US).parse(issueDate)
					} catch (e: Exception) {
						timber.log.Timber.e(e)
						Date()
					}
					val connectionId = bundle?.getString("issue_service_name")
					val feedService = AppContainer.peekInstance().serviceManager.getService(connectionId)
					
					source = IssuePlayer(AppContainer.peekInstance().libraryManager.findByCidAndDate(issueCid, date), feedService,
							radioRepository, language, issueCid, date, ref)
					
				}
				
				// A downloading source gets a TtsPlayer, any other source an AudioPlayer. Each
				// player reports back through a Handler feeding a fresh MessageHandler.
				player = if (source?.isDownloading == true) TtsPlayer(Handler(MessageHandler()))
				else AudioPlayer(Handler(MessageHandler()))
				
				// Every article the source emits is loaded on the main thread, replacing the
				// current track.
				source?.articleRelay?.observeOn(AndroidSchedulers.mainThread())?.subscribe { v -> loadIssue(v.article) }
				
				updateNotification(false)
				
				source?.let { EventBus.instance.post(PlaybackSourceEvent(it)) }
				
				// A page change only refreshes the metadata of the current track. Errors go to
				// ThrowableLogger.
				source?.pageRelay?.observeOn(AndroidSchedulers.mainThread())
						?.subscribe({ currentTrack?.let(this@MediaPlaybackController::updateMetadata) }, ThrowableLogger)
			}
		}
	}
	
	private fun updatePlaybackState() {
		// PLAYING only while a player exists and is active, otherwise PAUSED.
		val state = player?.let {
			if (it.isActive) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED
		} ?: PlaybackStateCompat.STATE_PAUSED
		
		setPlaybackState(state)
	}
	
	fun loadIssue(track: Article) {
		position = 0L
		currentTrack = track
		
		// Reset comes before init so the player starts the new track at position 0.
		player?.reset()
		player?.init(context, track)
		
		// Has no effect while there is no player, because setPlaybackState returns early.
		setPlaybackState(PlaybackStateCompat.STATE_BUFFERING)
		
		updateMetadata(track)
	}
	
	/** Ends playback for good: the player is stopped and the source of articles let go. */
	fun stop() {
		audioFocus.abandonFocus(context)
		player?.stop()
		// With player null, setPlaybackState ignores later calls until a provider is initialised
		// again.
		player = null
		source = null
	}
	
	fun pause() {
		audioFocus.abandonFocus(context)
		
		player?.pause()
		
		// The session is deactivated after the player pauses, then the paused state is published.
		session.isActive = false
		
		updatePlaybackState()
	}
	
	fun play() {
		// Passing this makes later focus changes arrive in onAudioFocusChange.
		audioFocus.requestFocus(context, this)
		
		session.isActive = true
		
		player?.start()
		
		updatePlaybackState()
	}
	
	fun updateMetadata(track: Article) {
		// A null issue date gives an empty string, so the art key becomes "cid|".
		val date = track.issueDate?.let(dateFormat::format) ?: ""
		
		val metadata = MediaMetadataCompat.Builder()
		metadata.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, track.id)
		metadata.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, track.url)
		metadata.putString(MediaMetadataCompat.METADATA_KEY_TITLE, track.title)
		metadata.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, track.author)
		metadata.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, track.issueTitle)
		// Album art is copied from the browse tree entry keyed "issueCid|yyyyMMdd", if one exists.
		metadata.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, browseTree.getMetadata("${track.issueCid}|$date")?.getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART))
		metadata.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, track.imageUrl)
		metadata.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, position)
		
		session.setMetadata(metadata.build())
	}
	
	fun setPlaybackState(state: Int) {
		// The local val keeps using the same player instance through the rest of the method.
		val player = player ?: return
		
		val stateBuilder = PlaybackStateCompat.Builder()
		stateBuilder.setActions(PlaybackStateCompat.ACTION_PAUSE.or(PlaybackStateCompat.ACTION_PLAY)
				.or(PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS).or(PlaybackStateCompat.ACTION_SKIP_TO_NEXT)
				.or(PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID))
		// The position comes from getInterval and the speed from getStatus divided by 100, so a
		// status of 150 gives 1.5.
		stateBuilder.setState(state, player.getInterval(), player.getStatus() / 100F, SystemClock.elapsedRealtime())
		
		session.setPlaybackState(stateBuilder.build())
		
		// An active player posts a notification and enters the foreground if one is returned.
		// Otherwise the notification is reposted only for PAUSED, and the foreground is always
		// left.
		if (player.isActive) {
			val notification = postNotification()
			if (notification != null)
				startForeground(notification)
		} else {
			if (state == PlaybackStateCompat.STATE_PAUSED)
				postNotification()
			
			stopForeground()
		}
	}
	
	/**
	 * Maps media-session transport controls onto the controller.
	 */
	inner class SessionCallback : MediaSessionCompat.Callback() {
		
		override fun onStop() = stopService()
		
		override fun onPlay() = play()
		
		override fun onPause() = pause()
		
		override fun onFastForward() {
			player?.let {
				// Jumps 15000 ms past getInterval. Only an AudioPlayer is capped at getLastRun:
				// interval 50000 and lastRun 60000 give 60000 instead of 65000.
				var goalPos = it.getInterval() + 15000
				if (goalPos > it.getLastRun() && it is AudioPlayer) goalPos = it.getLastRun()
				
				it.setLastRun(goalPos)
				
				updatePlaybackState()
			}
		}
		
		override fun onRewind() {
			player?.let {
				// Only an AudioPlayer is floored at 0: interval 10000 gives 0 for it, but -5000
				// for a TtsPlayer.
				var goalPos = it.getInterval() - 15000
				if (goalPos < 0 && it is AudioPlayer) goalPos = 0L
				
				it.setLastRun(goalPos)
				
				updatePlaybackState()
			}
		}
		
		/**
		 * Skipping does nothing without a source; the source decides which article comes next.
		 */
		override fun onSkipToNext() = source?.onOpen() ?: Unit
		
		override fun onSkipToPrevious() = source?.showPrevious() ?: Unit
		
		override fun onSeekTo(pos: Long) {
			player?.setLastRun(pos)
			
			updatePlaybackState()
		}
		
		@SuppressLint("RestrictedApi")
		override fun onSetPlaybackSpeed(speed: Float) {
			// The speed is truncated, so 1.5 becomes 1.
			player?.setRetryCount(speed.toInt())
			
			updatePlaybackState()
		}
		
		override fun onPlayFromMediaId(mediaId: String?, extras: Bundle?) {
			// Dropping the old source is what lets the INIT condition pass, since it requires
			// source == null or a different issue.
			if(source != null) {
				pause()
				
				source = null
			}
			
			// media ids of the form cid|date|articleId
			if ((mediaId ?: "").contains('|')) {
				// For "c|d|a" this gives cid c, date d and id a; "c|d" leaves the id null.
				val cid = mediaId?.split('|')?.firstOrNull()
				val date = mediaId?.split('|')?.getOrNull(1)
				val id = mediaId?.split('|')?.getOrNull(2)
				
				handleCommand(COMMAND_INIT_RADIO_PROVIDER, bundleOf(
						"issue_cid" to cid,
						"issue_date" to date,
						"issue_article_id" to id
				))
			} else {
				// Media ids without '|' are turned into a bundle by the favorites store, from the
				// browse tree items.
				handleCommand(COMMAND_INIT_RADIO_PROVIDER,
                        AppContainer.peekInstance().favoritesStore.bundleForMediaId(mediaId, browseTree.items)
                )
			}
		}
		
		/**
		 * The ResultReceiver is ignored and no result is sent.
		 */
		override fun onCommand(command: String?, extras: Bundle?, cb: ResultReceiver?) =
				handleCommand(command, extras)
	}
	
	inner class MessageHandler : Handler.Callback {
		/**
		 * Every message, known or not, is reported as handled.
		 */
		override fun handleMessage(msg: Message) = when (msg.what) {
			PLAYER_ON_COMPLETION -> {
				// The source decides what follows a finished article.
				source?.onClose()
				
				true
			}
			PLAYER_CHECK_TTS_INSTALLED -> {
				// Player problems and TTS requests are forwarded to session clients as named
				// events.
				session.sendSessionEvent("SESSION_CHECK_TTS_INSTALLED", null)
				
				true
			}
			PLAYER_ON_LANGUAGE_INSTALLATION_REQUESTED -> {
				session.sendSessionEvent("SESSION_ON_LANGUAGE_INSTALLATION_REQUESTED", null)
				
				true
			}
			PLAYER_ON_ERROR -> {
				session.sendSessionEvent("SESSION_PLAYER_UNKNOWN_ERROR", null)
				
				true
			}
			RADIOPLAYER_INITIALIZED -> {
				// A position under 1000 asks an AudioPlayer to load the duration asynchronously;
				// DurationUpdater later stores it and refreshes the metadata.
				position = player?.getLastRun() ?: 0L
				if (position < 1000) (player as? AudioPlayer)?.loadDuration(DurationUpdater(this@MediaPlaybackController))
				audioFocus.requestFocus(context, this@MediaPlaybackController)
				updatePlaybackState()
				currentTrack?.let(::updateMetadata)
				
				true
			}
			RADIOPLAYER_UPDATE_POS -> {
				position = player?.getLastRun() ?: 0L
				currentTrack?.let(this@MediaPlaybackController::updateMetadata)
				
				true
			}
			RADIOPLAYER_TTS_INITIALIZED -> {
				// Swaps in a TtsPlayer only once, then reloads the current track into it.
				if (player !is TtsPlayer) {
					player?.stop()
					player = TtsPlayer(Handler(MessageHandler()))
					
					updateNotification(false)
					currentTrack?.let(::loadIssue)
				}
				
				true
			}
			else -> true
		}
	}
	
	override fun onAudioFocusChange(focusChange: Int) {
		// Transient or permanent loss pauses. Any other focus value resumes playback.
		if (focusChange == AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AUDIOFOCUS_LOSS) {
			session.isActive = false
			pause()
		} else {
			session.isActive = true
			play()
		}
		
		postNotification()
	}
	
	/**
	 * Passes the source title, or an empty string without a source, to the player's download; does
	 * nothing without a player.
	 */
	private fun updateNotification(forceEnglish: Boolean) =
		player?.download(context, source?.getTitle() ?: "", forceEnglish) ?: Unit
	
}

/**
 * Commands accepted through onCommand; INIT is also sent internally by onPlayFromMediaId.
 */
private const val COMMAND_INIT_RADIO_PROVIDER = "COMMAND_INIT_RADIO_PROVIDER"
private const val COMMAND_TTS_INSTALLED = "COMMAND_TTS_INSTALLED"
private const val COMMAND_TTS_FORCE_ENGLISH = "COMMAND_TTS_FORCE_ENGLISH"

/**
 * Values of Message.what sent by players to MessageHandler.
 */
private const val PLAYER_ON_ERROR = 101
private const val PLAYER_ON_COMPLETION = 102
private const val PLAYER_CHECK_TTS_INSTALLED = 103
private const val PLAYER_ON_LANGUAGE_INSTALLATION_REQUESTED = 104
private const val RADIOPLAYER_INITIALIZED = 105
private const val RADIOPLAYER_UPDATE_POS = 106
private const val RADIOPLAYER_TTS_INITIALIZED = 107
