package tts

class TextStats(string: String) {
	val commaCount = string.count { it == ',' }
	val periodCount = string.count { it == '.' }
	val hyphenCount = string.count { it == '-' }

	/**
	 * Punctuation followed by a space becomes a space so the word count ignores it, while the
	 * punctuation counts above still see every mark.
	 */
	val words = string
		.replace(", ", " ")
		.replace(". ", " ")
		.replace(".\n", " ")
		.replace("“", " ")
		.replace("”", " ")
		.replace("\"", " ")
		.replace(".\t", " ")
		.replace("- ", " ")
		.replace("/", " ")
		.replace("\\", " ")
		.split("\\s+".toRegex())
}

/** The words given, joined with single spaces, as TextStats reads a text. */
fun List<String>.joinWords(): String = joinToString(" ")
