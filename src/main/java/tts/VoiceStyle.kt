package tts

/** The reading paces, as percentages of the normal speech rate. */
enum class VoiceStyle(val value: Int) {
	SLOW(50),
	REGULAR(100),
	FAST(150),
	FASTEST(200)
}
