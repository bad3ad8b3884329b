/*
 * Checks how ShareUtils.shareText builds a share: it starts a chooser whose wrapped intent is
 * plain text, with the article's title as subject and its issue's name and date above the shared
 * text. With no article or issue, the text is both subject and body. The shared() helper makes the
 * call on a real activity and unwraps the chooser's inner intent.
 */
package app.share

import android.app.Activity
import android.content.Intent
import issue.layout.Article
import issue.layout.Issue
import issue.layout.TextBlock
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ShareUtilsTest {

    private fun shared(article: Article?, issue: Issue?, text: String): Intent {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ShareUtils.shareText(activity, article, issue, text)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The single-argument getParcelableExtra is deprecated on newer APIs; the !! fails the
        // test when the chooser carries no inner intent.
        @Suppress("DEPRECATION")
        return chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
    }

    @Test
    fun sharingAnArticleSendsItsTitleAsSubjectAndItsIssueAboveTheText() {
        // The expected text holds a US-formatted date, so the default locale is fixed before
        // sharing.
        Locale.setDefault(Locale.US)
        val article = Article().apply {
            summaryLines = TextBlock("Rain returns")
            issue = Issue("ab1220261214", "Daily News")
        }
        val intent = shared(article, null, "http://link/a1")
        assertEquals("text/plain", intent.type)
        assertEquals("Rain returns", intent.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("Daily News Dec 14, 2026\n\nhttp://link/a1", intent.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun sharingPlainTextWithNoArticleOrIssueUsesTheTextAsSubject() {
        val intent = shared(null, null, "hello")
        assertEquals("hello", intent.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("hello", intent.getStringExtra(Intent.EXTRA_TEXT))
    }
}
