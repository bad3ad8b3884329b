/*
 * Drives a text-to-speech engine behind the SyncScheduler calls, using a timing model to turn
 * sentence positions into estimated milliseconds. download builds the engine and has to come
 * first; init splits the article into sentences with pause markers, resets the timer's position
 * and estimate and sends message 105. Speed changes rebuild the timing model for the new pace, and
 * setLastRun turns a target time into a sentence index by summing estimated sentence durations
 * from the current position. stop shuts down the platform speech object, so a new engine is needed
 * afterwards.
 */
package app.sync

import android.content.Context
import android.os.Handler
import android.os.Message
import tts.joinWords
import model.Article
import tts.ModelImage
import tts.TextStats
import tts.TtsPlayer as TtsEngine
import tts.VoiceStyle
import app.di4.AppContainer
import java.text.BreakIterator
import java.util.Locale
import java.util.UUID
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class TtsPlayer(val handler: Handler) : SyncScheduler {

	/**
	 * Set only by download; any other call before it throws because the property is lateinit.
	 */
	lateinit var engine: TtsEngine

	override fun stop() {
		engine.stopSpeaking()
		reset()
		engine._textToSpeechObject.shutdown()
	}

	override fun getStatus(): Int {
		return engine.paceValue
	}

	override fun init(context: Context, article: Article) {
		val tts = engine
		val layout = article.layout

		// The layout's section name serves as the language tag, with English used when it is null.
		tts.locale = (if (layout != null) layout.sectionName else "en")?.let { Locale(it) } ?: Locale.ENGLISH
		tts._textToSpeechObject.setLanguage(tts.locale)
		val language = tts.locale?.language ?: Locale.ENGLISH.language
		// A pace value with no matching VoiceStyle is treated as REGULAR.
		val pace = VoiceStyle.values().firstOrNull { it.value == tts.paceValue } ?: VoiceStyle.REGULAR
		tts.timer?.model = ModelImage(language, pace, tts.context.getSharedPreferences("model_image", Context.MODE_PRIVATE))
		tts.timer?.onPositionChanged(tts.currentIndex)
		tts.listener?.onPlaybackChanged()

		val content = layout!!
		tts.currentIndex = 0
		tts.sentences.clear()
		// The list opens with an article pause, the summary and a paragraph pause; each text line
		// then adds its sentences followed by a paragraph pause.
		tts.sentences.add("<article_pause>")
		content.getSummary(true)?.text?.let { tts.sentences.add(it) }
		tts.sentences.add("<paragraph_pause>")
		val iterator = BreakIterator.getSentenceInstance(tts.locale)
		// Falls back from issueId to articleId to a random UUID.
		tts.utteranceId = content.issueId ?: content.articleId ?: UUID.randomUUID()
			.toString()
		for (line in content.allTextLines) {
			iterator.setText(line)
			var start = iterator.first()
			var end: Int
			while (iterator.next()
					.also { end = it } != BreakIterator.DONE
			) {
				// For the line "Hi. Bye." the boundaries are 0, 4 and 8, giving "Hi. " and "Bye.".
				val sentence = line.substring(start, end)
				tts.sentences.add(sentence)
				start = end
			}
			tts.sentences.add("<paragraph_pause>")
		}

		val timer = tts.timer
		if (timer != null) {
			timer.position = 0
			timer.words = tts.sentences
			// An existing timestamp is kept; only a zero one is replaced with the current time.
			if (timer.lastTimestamp == 0L) {
				timer.lastTimestamp = System.currentTimeMillis()
			}
			timer.adjustedMs = 0
			timer.position = 0
		}
		tts.timer?.onPositionChanged(tts.currentIndex)
		if (!tts.isPaused) {
			tts.resume()
		}
		handler.sendMessage(Message.obtain(null, 105))
	}

	override fun isActive(): Boolean {
		return !engine.isPaused
	}

	override fun setRetryCount(retryCount: Int) {
		val tts = engine
		tts.paceValue = retryCount
		val language = tts.locale?.language ?: Locale.ENGLISH.language
		val pace = VoiceStyle.values().firstOrNull { it.value == tts.paceValue } ?: VoiceStyle.REGULAR
		tts.timer?.model = ModelImage(language, pace, tts.context.getSharedPreferences("model_image", Context.MODE_PRIVATE))
		tts.timer?.onPositionChanged(tts.currentIndex)
		tts.listener?.onPlaybackChanged()
		// The rate scales the engine's base speechRate by the percent, e.g. 1.0 with 150 gives
		// 1.5.
		tts._textToSpeechObject.setSpeechRate(1.0f * tts.speechRate * retryCount / 100)
		if (!tts.isPaused) {
			// While speaking, pause and resume so speech carries on under the new rate and model.
			tts.pause()
			tts.resume()
		}
	}

	/**
	 * Elapsed time is the timer's estimate, not a measured position.
	 */
	override fun getInterval(): Long = engine.timer?.adjustedMs?.toLong() ?: 0L

	override fun getLastRun(): Long = engine.timer?.remainingEstimate?.toLong() ?: 0L

	// moves playback to the sentence whose estimated time is closest to l
	override fun setLastRun(l: Long) {
		val tts = engine
		// Speech is halted before the index moves, so nothing more is spoken from the old
		// position.
		tts.isPaused = true
		tts.pause()
		val timer = tts.timer
		var targetIndex = -1
		if (timer != null) {
			// Without duration coefficients no walk is done and targetIndex keeps its initial
			// value.
			val coefficients = timer.model?.adjustedDurations()
			if (coefficients != null) {
				val currentMs = timer.adjustedMs.toLong()
				var stepMs = 0L
				var previousStepMs = 0L
				var reachedMs = currentMs
				var offset = 0
				if (l > currentMs) {
					while (true) {
						reachedMs = currentMs + stepMs
						// The walk also stops at the last sentence, so a target past the end lands
						// there.
						if (reachedMs >= l || timer.position + offset >= timer.words.size - 1) {
							break
						}
						offset++
						val startIndex = timer.position
						// stepMs is the estimated time of the sentences from position up to
						// position plus offset, less wordTimeTotal.
						val nextMs = timer.estimateDuration(TextStats(timer.words.subList(startIndex, startIndex + offset).joinWords()), coefficients) - timer.wordTimeTotal
						previousStepMs = stepMs
						stepMs = nextMs
					}
					// The clamp keeps the index inside the list. Example: at 10 000 ms aiming for
					// 13 000, steps of 2 000 and 3 500 reach 12 000 and then 13 500, so offset
					// stops at 2; 13 500 is 500 away against 1 000 for 12 000, so no step back is
					// taken.
					offset = min(offset, timer.words.size - 1 - timer.position)
					// the previous sentence may be closer to the target
					if (abs(l - (currentMs + previousStepMs)) < abs(l - reachedMs)) {
						offset--
					}
				} else {
					while (true) {
						reachedMs = currentMs - stepMs
						// The backward walk mirrors this, summing the sentences just before
						// position and stopping at index 0.
						if (reachedMs <= l) {
							break
						}
						val endIndex = timer.position
						if (endIndex + offset <= 0) {
							break
						}
						offset--
						val nextMs = timer.estimateDuration(TextStats(timer.words.subList(endIndex + offset, endIndex).joinWords()), coefficients) - timer.wordTimeTotal
						previousStepMs = stepMs
						stepMs = nextMs
					}
					// As going forward, the nearer boundary wins, but not once the walk has
					// reached index 0.
					if (timer.position + offset > 0 && abs(l - (currentMs - previousStepMs)) < abs(l - reachedMs)) {
						offset++
					}
				}
				targetIndex = timer.position + offset
			}
		} else {
			// Without a timer there is nothing to estimate with, so playback restarts from the
			// first sentence.
			targetIndex = 0
		}
		tts.currentIndex = targetIndex
		val positionTimer = tts.timer
		if (positionTimer != null) {
			val startIndex = min(targetIndex, positionTimer.position)
			val endIndex = max(targetIndex, positionTimer.position)
			val skipped = TextStats(positionTimer.words.subList(startIndex, endIndex).joinWords())
			val increaseTime = targetIndex > positionTimer.position
			val coefficients = positionTimer.model?.adjustedDurations()
			if (coefficients != null) {
				// The estimate for the sentences between the old and new index is added for a
				// forward move and subtracted for a backward one; index 0 resets the estimate to
				// 0.
				val updatedMs = positionTimer.estimateDuration(skipped, coefficients) - positionTimer.wordTimeTotal
				positionTimer.adjustedMs = when {
					targetIndex == 0 -> 0
					increaseTime -> updatedMs.toInt() + positionTimer.adjustedMs
					else -> positionTimer.adjustedMs - updatedMs.toInt()
				}
				positionTimer.onPositionChanged(targetIndex)
			}
		}
		tts.listener?.onPlaybackChanged()
		tts.resume()
	}

	override fun download(context: Context, s: String, forceEnglish: Boolean) {
		// The engine starts at the saved speed percent and reports back through TtsPlayerListener.
		engine = TtsEngine(context, s, AppContainer.peekInstance().userPreferences.speedPercent, forceEnglish,
			TtsPlayerListener(this)
		)
	}

	/** Drops the sentences of an engine that could not start, so nothing is left to speak. */
	fun clearTextToSpeech() {
		engine.sentences.clear()
		engine.currentIndex = 0
	}

	/**
	 * The engine's listener: position changes go to the handler as message 106 and the start of
	 * speech as message 107; the engine itself sends 102 to 104 through owner.handler.
	 */
	open class TtsPlayerListener(val owner: TtsPlayer) : TtsEngine.PlaybackListener {
		override fun onPlaybackChanged() {
			owner.handler.sendMessage(Message.obtain(null, 106))
		}

		fun onSpeakingStarted() {
			owner.handler.sendMessage(Message.obtain(null, 107))
		}
	}

	override fun reset() {
		val tts = engine
		tts.sentences.clear()
		tts.currentIndex = 0
		// Unlike stop, this leaves the platform speech object running.
		tts.stopSpeaking()
	}

	override fun pause() {
		engine.pause()
	}

	override fun start() {
		engine.resume()
	}
}
