/*
 * Measures how long speech takes per word and estimates the remaining reading time. Speech
 * callbacks add word durations to durationsByWord and wordLengths. Each onPositionChanged folds
 * wordLengths into the current ModelImage's per-bucket sums and counts, then clears it. It also
 * sets remainingEstimate to adjustedMs plus an estimate for the words left. updateModel saves the
 * old model's averages before swapping models.
 */
package tts

class ReadingTimer {
	var atPunctuation = false
	var lastTimestamp = 0L
	var adjustedMs: Int = 0
	var remainingEstimate: Int = 0
	var model: ModelImage? = null
	var position = 0
	var wordTimeTotal = 0L
	var pauseStart = 0L
	val durationsByWord = LinkedHashMap<String, MutableList<Double>>()
	val wordLengths = LinkedHashMap<String, MutableList<Double>>()
	val punctuation = ".,:;-/\\()"
	var currentWord = ""
	var words: List<String> = listOf()

	// Buckets: 0..8 by word length, 10 for numbers, 11 for special symbols
	fun estimateDuration(stats: TextStats, durations: Array<Double>) = (stats.words.sumBy { s ->
		if (s == "<paragraph_pause>") 250 else if (s == "<article_pause>") 2000 else durations[when {
			// Numbers take bucket 10 before length is checked. contains is a substring test, so an
			// empty word also lands in bucket 11. For "Hi, there." the words are "Hi" (bucket 0)
			// and "there." (bucket 2), plus 200 for the comma and 300 for the period.
			s.toDoubleOrNull() != null || s.toLongOrNull() != null -> 10
			"*~%".contains(s) -> 11
			else -> when (s.length) {
				in 0..3 -> 0
				in 4..5 -> 1
				in 6..7 -> 2
				in 8..9 -> 3
				in 10..11 -> 4
				in 12..13 -> 5
				in 14..15 -> 6
				in 16..17 -> 7
				else -> 8
			}
		}].toInt()
	}
	+ (stats.commaCount + stats.hyphenCount) * 200
	+ stats.periodCount * 300)

	fun onPositionChanged(position: Int) {
		this.position = position
		// Past the end, wordLengths and remainingEstimate are left unchanged.
		if (position >= words.size) return
		wordLengths.forEach { (k, v) ->
			val index = if (k.toDoubleOrNull() != null || k.toLongOrNull() != null) 10 else if ("*~%".contains(k)) 11 else when (k.length) {
				in 0..3 -> 0
				in 4..5 -> 1
				in 6..7 -> 2
				in 8..9 -> 3
				in 10..11 -> 4
				in 12..13 -> 5
				in 14..15 -> 6
				in 16..17 -> 7
				else -> 8
			}
			// Each distinct word adds its mean once and counts once, so adjustedDurations gives a
			// mean of per-word means.
			model?.apply {
				counts[index]++
				durations[index] += v.average()
			}
		}
		// Clearing ensures each sample is folded into the model only once.
		wordLengths.clear()
		model?.apply {
			remainingEstimate = adjustedMs + estimateDuration(
					TextStats(words.subList(position, words.size).joinToString(" ")),
					adjustedDurations()
			)
		}
	}

	fun updateModel(modelImage: ModelImage) {
		model?.apply {
			// Averages are stored as a comma-separated string under the old model's key.
			prefs.edit().putString(key, durations.mapIndexed { i, v ->
				v / counts[i]
			}.joinToString()).apply()
		}
		model = modelImage
	}
}
