package tts

import android.content.SharedPreferences

class ModelImage(language: String, val pace: VoiceStyle, val prefs: SharedPreferences) {
	/**
	 * Each language and pace pair keeps its own stored model.
	 */
	val key = "model_${language}_${pace.value}"
	// Accumulated word durations and sample counts per word bucket
	val durations = Array(12) { 0.0 }
	val counts = Array(12) { 0 }
	val rate by lazy { pace.value / 100.0 }

	/**
	 * Returns the mean duration per bucket; empty buckets keep their raw total, which is still
	 * 0.0.
	 */
	fun adjustedDurations() = durations.mapIndexed { i, l ->
		if (counts[i] == 0) l else l / counts[i]
	}.toTypedArray()
}
