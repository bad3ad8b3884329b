/*
 * Turns a laid-out Article into the JSONObject shape that articleToJson builds, and adds two small
 * helpers: a tracking check and an analytics-profile serialiser. articleToJson fills the main
 * fields inside one JSONException guard. If that guard trips, it returns the partly filled object
 * at once. Otherwise a second guard adds the issue's analytic profiles; any failure there is
 * logged and the object is returned without them. Both blocking calls (thumbnail URLs and
 * profiles) wait on the calling thread, and settings are read through AppContainer.peekInstance().
 */
package app.storage2

import android.annotation.SuppressLint
import android.text.TextUtils
import app.account.NetworkUtils
import app.catalog4.CatalogRepository
import app.di4.AppContainer
import logging.Logger
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.analytics.customprofiles.AnalyticProfile
import com.evsanor.zubeteandroid.R
import issue.layout.Article
import java.util.Calendar
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object ArticleJson {

    @JvmStatic
    @SuppressLint("StringFormatInvalid")
    fun articleToJson(article: Article): JSONObject {
        // The keys are filled in the order below. If a put throws, every key from that point
        // onward is missing from the returned object.
        val json = JSONObject()
        try {
            json.put("Uid", article.issueId)

            json.put("Id", article.title)
            json.put("ArticleId", article.slugSource)

            val caption = article.captionLines
            if (caption != null) {
                json.put("Byline", caption.text)
            }

            val headline = article.headlineLines
            if (headline != null) {
                json.put("Subtitle", headline.text)
            }

            val subhead = article.subheadLines
            if (subhead != null) {
                json.put("Copyright", subhead.text)
            }

            val previewLines = article.previewLines
            if (previewLines != null) {
                json.put("Annotation", previewLines.text)
            }

            json.put("Rate", article.score)

            json.put("PostsCount", article.bottom)

            json.put("LikeItVotes", article.top)
            json.put("HateItVotes", article.right)
            json.put("CurrentUserVote", article.left)
            json.put("BookmarkId", article.legacyTitle)


            json.put("Page", article.bodyRect.number)
            json.put("PageName", article.bodyRect.pageName)
            json.put("Section", article.bodyRect.section)

            // Both language keys take the same value from the issue.
            json.put("Language", article.issue.language)
            json.put("OriginalLanguage", article.issue.language)
            json.put("isDetailed", 1)

            val jsonIssue = JSONObject()
            jsonIssue.put("Id", article.issue.getIssueId())
            // The key gets 1 only when the library item exists and reports radio support; a null
            // item gives 0.
            jsonIssue.put("isRadioAvailable", if (article.issue.getLibraryItem()?.isRadioSupported() == true) 1 else 0)
            jsonIssue.put("mid", article.issue.getCid())
            jsonIssue.put("Title", article.issue.getTitle())

            json.put("Issue", jsonIssue)

            // Title falls back to an empty string, so the key is present even when the summary or
            // its text is null.
            val summary = article.getSummary(true)
            if (summary != null && summary.text != null) {
                json.put("Title", summary.text)
            } else {
                json.put("Title", "")
            }

            // startBlockIdx counts the blocks emitted before the first related article whose title
            // equals this article's title. For example, related [A with 3 blocks, this article
            // with 4] gives startBlockIdx 3, and Blocks holds 7 strings.
            var startBlockIdx = 0
            var textLen = 0
            var totalTextLength = 0
            val jsonArr = JSONArray()
            val relatedArticles = article.getRelatedArticles(true, true)
            for (relatedArticle in relatedArticles) {
                // The check against 0 means a match only sets the index while it still has its
                // initial value.
                if (relatedArticle.title == article.title && startBlockIdx == 0) {
                    startBlockIdx = textLen
                }
                val blocks = relatedArticle.getTextLines(false, false, true)
                for (s in blocks) {
                    jsonArr.put(s)
                    if (relatedArticle.title == article.title) {
                        // Only blocks of same-titled articles add to the character total, although
                        // blocks of every related article go into Blocks.
                        totalTextLength += s.length
                    }
                    textLen++
                }
            }

            val config = AppContainer.peekInstance().appConfiguration
            if (config.features.showRssCopyright) {
                jsonArr.put(
                    String.format(
                        AppContainer.peekInstance().context.resources.getString(R.string.rss_copyright),
                        Calendar.getInstance()[Calendar.YEAR]
                    )
                )
            }
            json.put("Blocks", jsonArr)
            // Totals under 10 characters are reported as 0. For example, 7 becomes 0 and 12 stays
            // 12.
            json.put("CurrentTextLength", if (totalTextLength < 10) 0 else totalTextLength)
            json.put("StartBlockIdx", startBlockIdx)

            val prevArticle = article.prevArticle
            // The continuation keys are written only when the previous article and its body
            // rectangle exist.
            if (prevArticle != null && prevArticle.getArticle() != null && prevArticle.getArticle().bodyRect != null) {
                val lastCorrectGuid = prevArticle.getArticle().bodyRect
                json.put("ContinuedFromPage", lastCorrectGuid.number)
                json.put("ContinuedFromPageName", lastCorrectGuid.pageName)
            }

            val serviceBean = AppContainer.peekInstance().serviceManager.getActiveService()
            // This waits for the thumbnail URLs. With no active service, thumbUrl is null, which
            // turns off every image below.
            val thumbUrl = if (serviceBean != null) CatalogRepository.getThumbnailUrls(serviceBean).blockingGet() as String? else null
            val jsonImages = JSONArray()
            val mediaItems = article.mediaItems
            // Id is this 1-based position in mediaItems and includes items skipped for having no
            // rect. So [noRect, withRect] yields one image with Id 2.
            for (imageIdx in mediaItems.indices) {
                val mediaItem = mediaItems[imageIdx]
                if (mediaItem.rect != null) {
                    val jsonMedia = JSONObject()
                    // An image is added only if the network-state check is true, images are not
                    // hidden, and thumbUrl is non-empty. Otherwise Images stays an empty array.
                    if (NetworkUtils.isNetworkStateChanged() && !AppContainer.peekInstance().appConfiguration.features.hideImages && !TextUtils.isEmpty(
                            thumbUrl
                        )
                    ) {

                        jsonMedia.put("Url", mediaItem.previewUrl)
                        jsonMedia.put("Id", imageIdx + 1)
                        jsonMedia.put("Width", mediaItem.rect.width)
                        jsonMedia.put("Height", mediaItem.rect.height)

                        jsonMedia.put(
                            "Text", if (mediaItem.caption != null) mediaItem.caption.text else ""
                        )

                        jsonMedia.put(
                            "Byline", if (mediaItem.author != null) mediaItem.author.text else ""
                        )

                        jsonImages.put(jsonMedia)
                    }
                }
            }
            json.put("Images", jsonImages)

            val jsonSectionParts = JSONArray()
            // Each tag becomes an entry of id, displayName and weight under Classification.Tags,
            // in list order.
            val sectionParts = article.tags
            for (idx in sectionParts.indices) {
                val categoryHolder = sectionParts[idx]

                val jsonSectionPart = JSONObject()
                jsonSectionPart.put("id", categoryHolder.id)
                jsonSectionPart.put("displayName", categoryHolder.name)
                jsonSectionPart.put("weight", categoryHolder.weight)

                jsonSectionParts.put(jsonSectionPart)
            }

            val jsonClassification = JSONObject()
            jsonClassification.put("Tags", jsonSectionParts)
            json.put("Classification", jsonClassification)

        } catch (e: JSONException) {
            Logger.log(e)
            // The early return skips the analytic profiles.
            return json
        }

        try {
            // Profiles are looked up only when analytics is enabled. An empty list adds no
            // AnalyticProfiles key.
            if (AppContainer.peekInstance().appConfiguration.analytics.enabled) {
                val customProfiles = AppContainer.peekInstance().customProfiles.profileManager.loadIssueProfiles(article.issue).blockingGet()
                if (customProfiles.isNotEmpty()) {
                    val analyticsProfiles = JSONArray()
                    for (profile in customProfiles) {
                        analyticsProfiles.put(profileToJson(profile))
                    }
                    if (analyticsProfiles.length() > 0) {
                        (json).put("AnalyticProfiles", analyticsProfiles)
                    }
                }
            }
        } catch (e: Exception) {
            Logger.log(e)
        }
        return json
    }

    @JvmStatic
    fun isTrackingAllowed(serviceUsed: Service?): Boolean {
        // Tracking is allowed if any of three things holds: the service has a registered user,
        // analytics is enabled, or allowTracking is set. A null service counts as not registered.
        val config = AppContainer.peekInstance().appConfiguration
        return (
                serviceUsed?.isRegisteredUser()
                    ?: false) || config.analytics.enabled || config.features.allowTracking
    }

    @JvmStatic
    fun profileToJson(profile: AnalyticProfile): JSONObject {
        // A JSONException is logged and the object is returned with only the keys put so far.
        val json = JSONObject()
        try {
            json.put("Id", profile.id)
            json.put("Type", profile.type)
            json.put("TrackerId", profile.trackerID)
            json.put("Version", profile.version)
        } catch (e: JSONException) {
            Logger.log(e)
        }
        return json
    }
}
