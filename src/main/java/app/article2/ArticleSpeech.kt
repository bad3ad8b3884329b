package app.article2

import android.content.Context
import app.di4.AppContainer
import com.evsanor.pressreader.android.reading.seltanix.ArticleInteractionBase
import issue.layout.Article
import tts.TtsPlayer
import java.text.BreakIterator

/**
 * The article screen's listen button: the article is read aloud with Android's text-to-speech
 * (TtsPlayer), its title first and then its text sentence by sentence, in the article's language
 * at the reader's pace. Listening to another article stops the one being read.
 */
class ArticleSpeech(private val context: Context) : ArticleInteractionBase.ListenHandler {

    /** The player reading the last article asked for. */
    var player: TtsPlayer? = null
        private set

    /** The speech engine's checks need no answer from another screen here. */
    override val resultListener: ArticleInteractionBase.ResultListener? = null

    override fun listen(article: Article) {
        stop()
        val pace = AppContainer.peekInstance().userPreferences.speedPercent
        player = TtsPlayer(context, article.language.orEmpty(), pace, false, null).apply {
            article.getSummary(true)?.text?.let { sentences.add(it) }
            val sentence = BreakIterator.getSentenceInstance(locale)
            for (line in article.allTextLines) {
                sentence.setText(line)
                var start = sentence.first()
                var end = sentence.next()
                while (end != BreakIterator.DONE) {
                    line.substring(start, end).trim().takeIf { it.isNotEmpty() }?.let { sentences.add(it) }
                    start = end
                    end = sentence.next()
                }
            }
        }
    }

    override fun stop() {
        player?.apply {
            stopSpeaking()
            _textToSpeechObject.shutdown()
        }
        player = null
    }
}
