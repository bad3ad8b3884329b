/*
 * Turns an article JSON object into an Article. It picks between two payload layouts by whether
 * the object has a capitalised "Id" key: parseArticle reads the capitalised layout itself and
 * passes any other object to parseArticle2. Both paths write the same Article fields. Both then
 * call the shared parseTags, parseLinks and parseRestrictions helpers, each with its own layout's
 * key spelling. Missing optional keys leave fields untouched, while several keys of the
 * capitalised layout are read unchecked and make the parse throw when absent.
 */
package app.article.json

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.analytics.customprofiles.AnalyticProfile
import com.evsanor.pressreader.android.core.layout.ArticleSource
import issue.layout.Article
import issue.layout.ArticleImage
import issue.layout.ArticleLayout
import issue.layout.ArticleLink2
import issue.layout.ArticleLink3
import issue.layout.ArticleTag
import issue.layout.ArticleVideoLayout
import issue.layout.ImageInfo
import issue.layout.Issue
import issue.layout.LinkRelation
import issue.layout.Page
import issue.layout.TextBlock
import app.article.Comment
import json.JsonUtils

object ArticleJsonParser {

	@JvmStatic
	fun parseArticle(obj: JsonObject): Article {
		// A capitalised "Id" key marks the old layout; otherwise the same empty Article is filled
		// by parseArticle2.
		val isOldFormat = obj.has("Id")
        val article = Article()

		if (isOldFormat) {
			// ArticleId is read without a presence check, so an old-layout object lacking it
			// throws here.
			article.articleId = obj["Id"].asString
			article.displayTitle = obj["ArticleId"].asString
			
			if (obj.has("ArticleType"))
				article.isFavorite = obj["ArticleType"].asInt == 1

			var e = obj["Title"]
			if (e != null && !e.isJsonNull) {
                article.summaryLines = TextBlock(e)
			}

			e = obj["ArticleSource"]
			if (e != null && !e.isJsonNull) {
                article.issueName = e.asString
			}
			e = obj["Byline"]
			if (e != null && !e.isJsonNull) {
                article.bodyLines = TextBlock(e)
			}
			e = obj["Uid"]
			if (e != null && !e.isJsonNull) {
                article.issueId = e.asString
			}
			e = obj["Issue"]
			if (e != null && !e.isJsonNull) {
                article.issue = Issue.parse(e.asJsonObject)
			}
			
			article.lines = ArrayList()
			// lines is created first; a Blocks value that is missing or not an array makes the
			// whole parse throw, so old-layout articles must carry text blocks.
			e = obj["Blocks"]
			if (e.isJsonArray) {
				val list = e.asJsonArray
				for (item in list) {
                    article.lines.add(TextBlock(item))
				}
			} else {
				throw RuntimeException("Article without text not supported!")
			}
			
			e = obj["Videos"]
			if (e != null && e.isJsonArray) {
				val list = e.asJsonArray
                // pageList and imageList grow in step: index i of each holds the same video, once
                // as ImageInfo and once wrapped in ArticleVideoLayout. Without Videos, both lists
                // keep whatever Article held before.
                article.pageList = ArrayList<Any?>(list.size())
                article.imageList = ArrayList<Any?>(list.size())
				for (item in list) {
					val image = ImageInfo(item.asJsonObject)
                    article.pageList.add(image)
                    article.imageList.add(ArticleVideoLayout(image))
				}
			}

			e = obj["Images"]
			if (e != null && e.isJsonArray) {
				val list = e.asJsonArray
				for (item in list) {
					val v = ArticleImage.ArticleImageFactory.create(item.asJsonObject)
                    // Each image gets its back-reference to the article before it joins sections.
                    v.article = article
                    article.sections.add(v)
				}
			}
			
			e = obj["Subtitle"]
			if (e != null && !e.isJsonNull) {
                article.headlineLines = TextBlock(e)
			}

			e = obj["Annotation"]
			if (e != null && !e.isJsonNull) {
                article.previewLines = TextBlock(e)
			}

			e = obj["Related"]
			if (e != null && !e.isJsonNull && e.isJsonArray) {
				val items = e.asJsonArray
				if (items.size() > 0) {
                    // contentBlocks and mediaList are created only for a non-empty Related array,
                    // and mediaList is left empty here.
                    article.contentBlocks = ArrayList<Any?>()
                    article.mediaList = ArrayList<Any?>()
					for (i in 0 until items.size()) {
						val item = items[i].asJsonObject
                        article.contentBlocks.add(ArticleLink2(item))
					}
				}
			}

			e = obj["SocialInfo"]
			if (e != null && e.isJsonObject) {
				val social = e.asJsonObject
				val bookmarks = social["Bookmarks"]
				if (bookmarks != null && bookmarks.isJsonArray) {
					val items = bookmarks.asJsonArray
                    // Only the Name of each bookmark's first label is kept, and the set drops
                    // repeats: two bookmarks both labelled Sports give one entry. Bookmarks
                    // without labels add nothing.
                    article.tagSet = HashSet<Any?>(items.size())
					for (i in 0 until items.size()) {
						val bookmark = items[i].asJsonObject
						val labels = bookmark["Labels"]
						if (labels != null && labels.isJsonArray) {
							val l = labels.asJsonArray
							if (l.size() > 0) {
								val label = l[0].asJsonObject
								val tag = label["Name"].asString
                                article.tagSet.add(tag)
							}
						}
					}
				}
			}

            // These five counters have no presence check, so old-layout input must carry all of
            // them or the parse throws.
            article.score = obj["Rate"].asDouble
            article.right = obj["HateItVotes"].asInt
            article.top = obj["LikeItVotes"].asInt
            article.left = obj["CurrentUserVote"].asInt
            article.bottom = obj["PostsCount"].asInt

			if (obj.has("BookmarkId") && !obj["BookmarkId"].isJsonNull) {
                article.legacyTitle = obj["BookmarkId"].asString
			}

			e = obj["PageName"]
			if (e != null && !e.isJsonNull) {
				// A Page is built only when PageName is set. Page is preferred over PageNumber and
				// Section over SectionName. If neither is present, the Page keeps its initial
				// number.
				val page = Page()
                article.bodyRect = page
				page.name = e.asString
				if (obj.has("Page"))
					page.number = obj["Page"].asInt
				else if (obj.has("PageNumber"))
					page.number = obj["PageNumber"].asInt
				if (obj.has("Section"))
					page.section = obj["Section"].asString
				else if (obj.has("SectionName"))
					page.section = obj["SectionName"].asString
			}
			// A ContinuedFromPage above zero stores the earlier page in imageRect, and
			// ContinuedFromPageName must then be present as well.
			if (obj.has("ContinuedFromPage") && obj["ContinuedFromPage"].asInt > 0) {
				val page = Page()
                article.imageRect = page
				page.number = obj["ContinuedFromPage"].asInt
				page.name = obj["ContinuedFromPageName"].asString
			}
			if (obj.has("Language") && obj["Language"].isJsonPrimitive) {
				val language = obj["Language"].asString
                // Order matters: Language fills both sectionName and sectionId, then
                // OriginalLanguage overrides sectionId only. Language en with OriginalLanguage fr
                // gives sectionName en and sectionId fr; without OriginalLanguage both are en.
                article.sectionName = language
                article.sectionId = article.sectionName
			}
			if (obj.has("OriginalLanguage") && obj["OriginalLanguage"].isJsonPrimitive) {
                article.sectionId = obj["OriginalLanguage"].asString
			}

			if (obj.has("Source")) {
				val source = obj["Source"]
                // Gson maps Source by reflection here, whereas the new layout builds its source
                // with ArticleSource.fromJson.
                article.source = Gson().fromJson(source, ArticleSource::class.java)
			}

			if (obj.has("Comment") && !obj["Comment"].isJsonNull) {
				// If Comment has no Posts array, comments keeps its previous value.
				val posts = obj.getAsJsonObject("Comment").getAsJsonArray("Posts")
				if (posts != null) {
                    article.comments = ArrayList(posts.size())
					for (post in posts)
                        article.comments.add(Comment(post.asJsonObject))
				}
			}

			if (obj.has("AnalyticProfiles") && !obj["AnalyticProfiles"].isJsonNull) {
				val list = obj.getAsJsonArray("AnalyticProfiles")
                article.relatedIds = ArrayList<Any?>(list.size())
				for (item in list) {
					val profile = AnalyticProfile.AnalyticProfileParser.parse(item.asJsonObject)
                    article.relatedIds.add(profile)
				}
			}

            article.pageCount = obj["SimilarsCount"].asInt

            // The helpers get capitalised paths here; parseArticle2 passes the lower-case ones.
            parseTags(obj, "Classification.Tags", article)
            parseLinks(obj, "Links", article)
			e = obj["Restrictions"]
			if (e != null && e.isJsonObject) {
                parseRestrictions(e.asJsonObject, article)
			}
		} else {
			parseArticle2(obj, article)
		}
		
		return article
	}

	private fun parseArticle2(obj: JsonObject, article: Article) {
        // In the new layout, id serves as articleId, displayTitle and issueId alike.
        article.articleId = JsonUtils.getString(obj, "id", null)
        article.displayTitle = article.articleId
        article.issueId = article.articleId
        article.issueName = JsonUtils.getString(obj, "ArticleSource", null)

        var s = JsonUtils.getString(obj, "title", null)
		if (s != null) {
            article.summaryLines = TextBlock(s)
		}

		s = JsonUtils.getString(obj, "author", null)
		if (s != null) {
            article.bodyLines = TextBlock(s)
		}

		s = JsonUtils.getString(obj, "subtitle", null)
		if (s != null) {
            article.headlineLines = TextBlock(s)
		}

		val issueObj = JsonUtils.getObject(obj, "issue")
		if (issueObj != null) {
            article.issue = Issue.parse(issueObj)
		}

		var o = JsonUtils.getObject(obj, "publication")
		if (o != null) {
            article.source = ArticleSource.fromJson(o)
		}

		// Images are indexed by id so that image paragraphs below can attach captions, which means
		// this map must be filled before the paragraphs loop. A repeated id keeps only the last
		// image in the map, though every image stays in sections.
		val images = HashMap<String?, ArticleLayout>()
		var arr = JsonUtils.getArray(obj, "images")
        if (arr != null) {
            for (e in arr) {
                val id = JsonUtils.getString(e, "id", null)
                val v = ArticleImage.ArticleImageFactory.create(e.asJsonObject)
                v.article = article
                article.sections.add(v)
                images[id] = v
            }
        }

        // Unlike the old layout, these three lists are always created, so they are non-null even
        // when there are no paragraphs or videos.
        article.lines = ArrayList()
        article.pageList = ArrayList<Any?>()
        article.imageList = ArrayList<Any?>()
		arr = JsonUtils.getArray(obj, "paragraphs")
		val shortContent = JsonUtils.getString(obj, "shortContent", null)

		if (arr != null) {
			for (e in arr) {
				val type = JsonUtils.getString(e, "type", null)
				// Only text and title paragraphs become lines. An image paragraph sets a caption
				// only when its imageId matches a parsed image and it carries a caption. Other
				// types are dropped.
				if ("text".equals(type) || "title".equals(type)) {
                    article.lines.add(TextBlock(e))
				} else if ("image".equals(type)) {
					val id = JsonUtils.getString(e, "imageId", null)
					if (id != null) {
						val v = images[id]
						val text = JsonUtils.getString(e, "caption", null)
						if (v != null && text != null) {
							v.caption = TextBlock(text)
						}
					}
				}
			}
		} else if (shortContent != null) {
            // shortContent is used only when the paragraphs array is absent; an empty array simply
            // yields no lines.
            article.lines.add(TextBlock(shortContent))
		}

        // isFavorite is true exactly when paragraphs was absent, whether or not shortContent
        // supplied a line.
        article.isFavorite = (arr == null)

		arr = JsonUtils.getArray(obj, "videos")
		if (arr != null) {
			for (e in arr) {
				val image = ImageInfo(e.asJsonObject)
                article.pageList.add(image)
                article.imageList.add(ArticleVideoLayout(image))
			}
		}

		arr = JsonUtils.getArray(obj, "related")
		if (arr != null && arr.size() > 0) {
            article.contentBlocks = ArrayList<Any?>()
            article.mediaList = ArrayList<Any?>()
			for (i in 0 until arr.size()) {
				val item = arr[i].asJsonObject
                article.contentBlocks.add(ArticleLink2(item))
			}
		}

		var e = JsonUtils.getElement(obj, "rate")
        // A missing rate becomes 0.0.
        article.score = e?.asDouble ?: 0.0

		o = JsonUtils.getObject(obj, "votes")
		// Without a votes object, right, top and left keep their previous values; with one, each
		// missing count becomes 0.
		if (o != null) {
            article.right = JsonUtils.getInt(o, "dislikes", 0)
            article.top = JsonUtils.getInt(o, "likes", 0)
            article.left = JsonUtils.getInt(o, "userVote", 0)
		}

        article.bottom = JsonUtils.getInt(obj, "comments.count", 0)

		// The page info is read from the issue object
		val page = JsonUtils.getObject(issueObj, "page")
		if (page != null) {
            article.bodyRect = Page()
            article.bodyRect!!.name = JsonUtils.getString(page, "name", null)
            article.bodyRect!!.number = JsonUtils.getInt(page, "number", 0)
		}

        article.sectionName = JsonUtils.getString(obj, "language", null)
        // originalLanguage falls back to language, so sectionId equals sectionName unless a
        // different original language is given.
        article.sectionId = JsonUtils.getString(obj, "originalLanguage", article.sectionName)

		arr = JsonUtils.getArray(obj, "analyticProfiles")
		if (arr != null) {
            article.relatedIds = ArrayList<Any?>(arr.size())
			for (x in arr) {
				val profile = AnalyticProfile.AnalyticProfileParser.parse(x.asJsonObject)
                article.relatedIds.add(profile)
			}
		}

        article.pageCount = JsonUtils.getInt(obj, "similars.count", 0)

        parseTags(obj, "classification.tags", article)
        parseLinks(obj, "links", article)
		e = obj["restrictions"]
		if (e != null && e.isJsonObject) {
            parseRestrictions(e.asJsonObject, article)
		}
        // This must run after sectionId is set: an issue without a name takes sectionId, so
        // originalLanguage fr names it fr.
        if (article.issue!= null && article.issue!!.name == null && article.sectionId != null) {
            article.issue!!.name = article.sectionId
		}

        // access defaults to 2 when absent.
        article.type = JsonUtils.getInt(obj, "access", 2)
	}
	
	@JvmStatic
	fun parseLinks(obj: JsonObject, path: String, article: Article) {
		// A fresh list always replaces article.images, and it is empty when the path holds no
		// array; non-object entries are skipped.
		val tmp = ArrayList<ArticleLink3>()
		val arr = JsonUtils.getArray(obj, path)
		if (arr != null) {
			for (t in arr) {
				if (t.isJsonObject) {
					val tag = t.asJsonObject
					val rel = JsonUtils.getFromKeys(tag, "Unknown", "Rel", "rel")
					// Only the Continuation relation is recognised; any other rel, including the
					// "Unknown" default for a missing key, maps to LinkRelation.Unknown.
					val rel2 = if (rel == LinkRelation.Continuation.value)
						LinkRelation.Continuation
					else
						LinkRelation.Unknown
					// Both key spellings are passed so that one reader serves both layouts; text,
					// type and title default to null.
					val href = JsonUtils.getFromKeys(tag, "", "Href", "href")
					val text = JsonUtils.getFromKeys(tag, null, "Text", "text")
					val type = JsonUtils.getFromKeys(tag, null, "Type", "type")
					val title = JsonUtils.getFromKeys(tag, null, "Title", "title")
					tmp.add(ArticleLink3(href, text, rel2, type, title))
				}
			}
		}
        article.images = tmp
	}
	
	@JvmStatic
	fun parseRestrictions(obj: JsonObject, article: Article) {
		// Only the capitalised CommentsDisabled key is read, whichever layout called this; a
		// missing or null value leaves the stats flag unchanged.
		var e = obj.get("CommentsDisabled")
		if (e != null && !e.isJsonNull) {
            article.stats.commentsDisabled = e.asBoolean
		}
	}

	@JvmStatic
	fun parseTags(obj: JsonObject, path: String, article: Article) {
		val tmp = ArrayList<ArticleTag>()
		val arr = JsonUtils.getArray(obj, path)
		if (arr != null) {
			var e: JsonElement?
			for (t in arr) {
				if (t.isJsonObject) {
					val tag = t.asJsonObject
					val id = JsonUtils.getIntByKeys(tag, 0, "id", "Id")
					val name = JsonUtils.getFromKeys(tag, null, "displayName", "DisplayName")
					var weight = 0.0
					// The first non-zero weight wins: {"Weight": 0.7} reads 0.0 under weight, then
					// 0.7. A zero weight, or none at all, stays 0.0.
					for (key in listOf("weight", "Weight")) {
						e = JsonUtils.getElement(tag, key)
						weight = e?.asDouble ?: 0.0
						if (weight != 0.0)
							break
					}
					var result: ArticleTag? = null
					// A tag is kept only with a non-zero id and a name; other entries are dropped
					// without notice.
					if (id != 0 && name != null) {
						result = ArticleTag(id, name, weight)
					}
					if (result != null) {
						tmp.add(result)
					}
				}
			}
		}
        // article.tags is always replaced, even by an empty list.
        article.tags = tmp
	}


}
