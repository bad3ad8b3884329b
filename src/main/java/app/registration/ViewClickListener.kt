/*
 * Routes a view click by mode, casting the target to the type that mode expects: finishing
 * registration, completing an in-app update, posting a favorites action, switching publications to
 * search, showing a date popup, showing translation feedback, or forwarding the click to a text
 * view. A wrong pairing fails only at click time.
 */
package app.registration

import android.view.View
import android.widget.TextView
import app.account.InAppUpdater
import analytics.AnalyticsTracker
import app.autotranslate.FeedbackPopup
import app.autotranslate.FeedbackScreen
import app.cache.resources.TranslationLanguages
import app.details.observers.PublicationDetailsFragment
import app.events.ToolbarItem
import app.seltanix.article.ArticleSource2
import app.screens.PublicationsScreen
import app.ui2.PublicationsFragment
import com.evsanor.pressreader.android.newspaperview.NewspaperViewNavigationPanel
import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView
import com.evsanor.pressreader.android.reading.seltanix.ArticleToolbarCallbacks
import com.evsanor.pressreader.android.reading.seltanix.TranslationBadgeView
import com.evsanor.zubeteandroid.R
import java.util.Locale

class ViewClickListener constructor(val target: Any, val mode: Int): View.OnClickListener{

    override fun onClick(v: View?) {
        when(mode) {
            0 -> {
                var target = target as RegistrationFragment;
                // The retry and authorization paths pass true as the second flag, but this click
                // passes false.
                target.handleResult(true, false)
            }
            1 -> {
                var target = target as InAppUpdater;
                target.appUpdateManager.completeUpdate()
            }
            2 -> {
                var fragment = target as NewspaperViewNavigationPanel;
                fragment.postAction(ToolbarItem.ToolbarAction.Favorites)
            }
            3 -> {
                var fragment = target as PublicationsFragment;
                val viewModel = fragment.viewModel
                viewModel.currentScreen.update(PublicationsScreen.PublicationsSearch)
                viewModel.updateUiState()
            }
            4 -> {
                var target = target as PublicationDetailsFragment;
                target.showDatePopup(v!!)
            }
            5 -> {
                var articleView = target as ArticleDetailsView;
                var badge = articleView.translationBadge

                // When translation feedback is disabled in settings, this click does nothing.
                if (articleView.appSettings.translation.isFeedbackEnabled) {
                    // The popup gets the view's context wrapped in the day/night base theme, so
                    // its styling comes from that theme.
                    val themeContext = androidx.appcompat.view.ContextThemeWrapper(articleView.context, R.style.Theme_Pressreader_Base_DayNight)
                    var feedbackPopup = FeedbackPopup(themeContext)
                    // The display name is in the device's default locale; for example, language
                    // "fr" shows as "French" on an English device.
                    val displayName = Locale(articleView.article.language).getDisplayName()
                    val apiLang =
                        TranslationLanguages.Language(
                            articleView.article.language,
                            displayName,
                            null
                        )

                    // Find whether article was auto-translated or not
                    var isAutoTranslation = (badge.translationMode == TranslationBadgeView.TranslationMode.AUTO_TRANSLATION)
                    // Text view mode also counts as auto-translated. A non-auto badge with
                    // viewMode TextView still binds with true, and only a non-auto badge outside
                    // TextView gives false.
                    if (!isAutoTranslation && articleView.viewMode == ArticleSource2.TextView) {
                        isAutoTranslation = true
                    }

                    feedbackPopup.bind(
                        apiLang,
                        articleView.selectedLanguage,
                        FeedbackScreen.ARTICLE_DETAILS,
                        AnalyticsTracker.FlowType.DOWNLOADED_ARTICLE,
                        isAutoTranslation,
                        ArticleToolbarCallbacks(articleView)
                    );
                    feedbackPopup.show(badge);
                }
            }
            else -> {
                // Any other mode forwards the click to the text view's own click listener through
                // callOnClick.
                val textView = target as TextView
                textView.callOnClick()
            }
        }
    }
}
