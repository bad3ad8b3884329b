/*
 * Speaks a list of sentence strings through Android TextToSpeech, one utterance at a time, and
 * feeds per-word timing into a ReadingTimer. The constructor creates the timer and starts the
 * engine. Once the engine initialises with a usable language, the callback sets the rate, opens
 * initLatch and starts playback unless paused. Each finished utterance advances currentIndex and
 * calls speakNext. After the last sentence, message 102 is sent to the owner's handler instead.
 * pause and resume toggle paused and track paused time for the timer; together with the latch they
 * gate speakNext.
 */
package tts

import android.content.Context
import android.os.Bundle
import android.os.Message
import android.provider.Settings
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import app.sync.TtsPlayer as TtsController
import logging.Logger
import java.util.Locale
import java.util.concurrent.CountDownLatch

class TtsPlayer(val context: Context, language: String, private val speedPercent: Int, private val forceEnglish: Boolean, val listener: PlaybackListener?) {

	lateinit var _textToSpeechObject: TextToSpeech
	var currentIndex = 0
	var utteranceId: String? = null
	private var paused = false
	var isPaused: Boolean
		get() = paused
		set(value) { paused = value }
	private var speaking = false
	/**
	 * When forceEnglish is set or the language is empty, English is used.
	 */
	var locale = if (!forceEnglish && language.isNotEmpty()) Locale(language) else Locale.ENGLISH
	var paceValue = speedPercent
	/**
	 * The system default rate is read as a percent, so 150 gives 1.5f; 100 is used if the setting
	 * is absent.
	 */
	val speechRate = Settings.Secure.getInt(context.contentResolver, "tts_default_rate", 100) / 100f
	/**
	 * A count of zero means the engine is ready, and resume and speakNext speak only then.
	 */
	private val initLatch = CountDownLatch(1)

	val sentences = ArrayList<String>()
	private val params = Bundle()
	var timer: ReadingTimer? = null

	init {
		timer = ReadingTimer().apply {
			// When no VoiceStyle has value equal to speedPercent, the model falls back to REGULAR.
			updateModel(ModelImage(locale?.language ?: Locale.ENGLISH.language, VoiceStyle.values().find { it.value == speedPercent } ?: VoiceStyle.REGULAR, context.getSharedPreferences("model_image", Context.MODE_PRIVATE)))
		}
		_textToSpeechObject = TextToSpeech(context, TextToSpeech.OnInitListener { status ->
			if (status != TextToSpeech.SUCCESS) {
				// On init failure the listener must be a TtsPlayerListener or the cast throws; its
				// owner clears the engine and receives message 103.
				listener?.also {
					(it as TtsController.TtsPlayerListener).apply {
						owner.clearTextToSpeech()
						owner.handler.sendMessage(Message.obtain(null, 103))
					}
				}
				_textToSpeechObject.shutdown()
				return@OnInitListener
			}

			// An exception from setLanguage is treated as an unsupported language.
			val langCode = runCatching { _textToSpeechObject.setLanguage(locale) }.getOrElse { error ->
				Logger.d(error)
				TextToSpeech.LANG_NOT_SUPPORTED
			}

			// With forceEnglish, a missing or unsupported language is ignored and playback
			// proceeds.
			if (!forceEnglish && (langCode == TextToSpeech.LANG_MISSING_DATA || langCode == TextToSpeech.LANG_NOT_SUPPORTED)) {
				_textToSpeechObject.shutdown()
				listener?.also {
					(it as TtsController.TtsPlayerListener).apply {
						owner.clearTextToSpeech()
						owner.handler.sendMessage(Message.obtain(null, 104))
					}
				}
			} else {
				// For example, a system rate of 1.5 with speedPercent 80 gives a rate of 1.2.
				_textToSpeechObject.setSpeechRate(speechRate * 1f * speedPercent / 100)
				_textToSpeechObject.stop()
				initLatch.countDown()
				// paused starts false, so playback begins here unless pause was called before init
				// finished.
				if (!paused) resume()
			}
		}, "com.google.android.tts")
		_textToSpeechObject.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
			override fun onStart(utteranceId: String) {
			}

			override fun onRangeStart(utteranceId: String, start: Int, end: Int, frame: Int) {
				super.onRangeStart(utteranceId, start, end, frame)
				timer?.apply {
					val time = System.currentTimeMillis()
					// After a resume, pauseStart holds the paused duration, so paused time is
					// excluded. The first callback, with lastTimestamp 0, measures 0.
					val interval = if (lastTimestamp == 0L) 0L else time - (lastTimestamp + pauseStart)
					pauseStart = 0
					// 300 ms is subtracted when the previous word ended in punctuation, with a
					// floor of 0: 450 ms after a comma gives 150.
					val duration = (interval - if (atPunctuation) 300 else 0).coerceAtLeast(0)
					adjustedMs += (interval * (model?.rate ?: 1.0)).toInt()
					wordTimeTotal += duration
					lastTimestamp = time
					// The duration is credited to currentWord, the word set by the previous range
					// callback, because the interval runs from that callback.
					if (!durationsByWord.containsKey(currentWord)) {
						durationsByWord[currentWord] = mutableListOf(duration.toDouble())
						wordLengths[currentWord] = mutableListOf(duration.toDouble())
					} else {
						durationsByWord[currentWord]?.add(duration.toDouble())
						wordLengths[currentWord]?.add(duration.toDouble())
					}
					// wordEnd is clamped to the last character of the current word so that the
					// punctuation lookup stays in range.
					val wordEnd = if (end < words[position].length) end else words[position].length - 1
					currentWord = words[position].substring(start, minOf(end, words[position].length))
					atPunctuation = punctuation.contains(words[position][wordEnd])
				}
			}

			override fun onDone(utteranceId: String) {
				// The index advances only after an utterance that speakNext started, not after
				// stopSpeaking.
				if (speaking) currentIndex++
				timer?.apply { position = currentIndex }
				if (!paused) {
					if (currentIndex == sentences.size) {
						if (speaking) {
							(listener as TtsController.TtsPlayerListener?)?.apply {
								owner.handler.sendMessage(Message.obtain(null, 102))
							}
							return
						}
					}
					speakNext()
				}
			}

			override fun onError(utteranceId: String) {
			}
		})
	}

	fun pause() {
		paused = true
		timer?.apply { pauseStart = System.currentTimeMillis() }
		stopSpeaking()
	}

	fun resume() {
		paused = false
		// This turns pauseStart from the pause timestamp into the paused duration, which
		// onRangeStart then uses and resets.
		timer?.apply { if (pauseStart != 0L) pauseStart = System.currentTimeMillis() - pauseStart }
		if (initLatch.count == 0L) speakNext()
	}

	fun speakNext() {
		if (sentences.isNotEmpty() && !paused && initLatch.count == 0L) {
			// currentIndex must be below sentences.size; the guard checks only that the list is
			// non-empty.
			with(sentences[currentIndex]) {
				timer?.apply { wordTimeTotal = 0 }
				timer?.onPositionChanged(currentIndex)
				listener?.also { (it as TtsController.TtsPlayerListener).onSpeakingStarted() }
				// Pause markers become silent utterances of 250 and 2000 ms, the same values
				// estimateDuration uses.
				when (this) {
					"<paragraph_pause>" -> _textToSpeechObject.playSilentUtterance(250, TextToSpeech.QUEUE_FLUSH, utteranceId)
					"<article_pause>" -> _textToSpeechObject.playSilentUtterance(2000, TextToSpeech.QUEUE_FLUSH, utteranceId)
					else -> {
						// QUEUE_FLUSH drops anything still queued before this sentence is spoken.
						_textToSpeechObject.speak(this, TextToSpeech.QUEUE_FLUSH, params, utteranceId)
					}
				}
				speaking = true
			}
		}
	}

	fun stopSpeaking() {
		// Clearing speaking makes the onDone that follows stop leave currentIndex unchanged.
		speaking = false
		_textToSpeechObject.stop()
	}

	interface PlaybackListener {
		fun onPlaybackChanged()
	}
}
