/*
 * Maps an integer view type to a new feed view holder, either by inflating the matching layout
 * into the given parent or, for the recommended card, by building the view in code.
 * createViewHolder is the only entry point: it checks the parent, then a `when` picks one branch
 * per view type and returns that branch's holder. Type 25 goes through createInterestSection,
 * which also sets up a nested horizontal list. The class has no fields, so each call yields a
 * fresh view and holder. Several types share a layout or a holder class, and any type without a
 * branch ends in an exception rather than a fallback holder.
 */
package app.feed.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import cardbuilder.CardViewBuilder
import app.ui.EmptyClickListener
import com.evsanor.zubeteandroid.R
import app.articlepreview.ArticleQuadHolder
import app.articlepreview.EightArticleHolder
import app.articlepreview.FiveArticleHolder
import app.articlepreview.FourArticleHolder
import app.articlepreview.FourArticlesHolder as FourArticlesNoImagesHolder
import app.articlepreview.MixedFourArticleHolder
import app.articlepreview.SixArticleHolder
import app.articlepreview.ThreeArticleHolder
import app.articlepreview.ThreeArticlesAltHolder
import app.articlepreview.ThreeArticlesCopyHolder
import app.articlepreview.ThreeArticlesLeadHolder
import app.articlepreview.ThreeArticlesHolder as ThreeArticlesNoImageHolder
import app.articlepreview.ThreeArticlesSplitHolder as ThreeArticlesSideImageHolder
import app.articlepreview.ThreeArticlesTenHolder
import app.articlepreview.ThreeMixedArticleHolder
import app.articlepreview.UniformFourArticleHolder
import device.DeviceUtils
import app.feed.items.LoadingItem
import theme.getAttributeColor
import app.ui.articles.DoubleArticleHolder
import app.ui.articles.FirstArticleHolder
import app.ui.articles.FiveArticlesHolder
import app.ui.articles.FourArticlesHolder
import app.ui.articles.MixedDoubleArticleHolder
import app.ui.articles.OneArticleHolder
import app.ui.articles.SecondArticleHolder
import app.ui.articles.SixArticlesHolder
import app.ui.articles.ThreeArticleGridHolder
import app.ui.articles.ThreeArticlesHolder
import app.ui.articles.ThreeArticlesMixedHolder
import app.ui.articles.ThreeArticlesSplitHolder
import app.ui.articles.ThreeArticlesStackHolder
import app.ui.articles.TripleArticleHolder
import app.articles2.ArticlePreviewHolder
import app.articles2.TwoColumnFourArticlesLargeSmallViewHolder
import app.articles2.TwoColumnFourArticlesViewHolder
import app.articles2.TwoColumnOneArticleRightImageViewHolder
import app.articles2.TwoColumnOneArticleViewHolder
import app.articles2.TwoColumnThreeArticlesNoImageViewHolder
import app.articles2.TwoColumnThreeArticlesSmallImagesViewHolder
import app.articles2.TwoColumnThreeArticlesViewHolder
import app.articles2.TwoColumnTwoArticlesNoImagesViewHolder
import app.articles2.TwoColumnTwoArticlesOneImageViewHolder
import app.articles2.TwoColumnTwoArticlesViewHolder

/**
 * Both the class and createViewHolder are open, so a subclass can override the mapping. With no
 * fields, every instance behaves the same.
 */
open class BlockViewHolderFactory {

    /**
     * Every branch either returns a holder or throws, so within this class the nullable return is
     * never null, though an override may differ. Inflation passes the parent with attachToRoot
     * false, so the child gets layout params suited to the parent but is not added to it; the
     * RecyclerView attaches it later.
     */
    open fun createViewHolder(parent: ViewGroup?, viewType: Int): ParallaxViewHolder<*>? {
        // A null parent fails here with IllegalArgumentException, before any view is created; the
        // parameter is nullable only in its declared type.
        val data = requireNotNull(parent)
        // Branches are tested top to bottom and the first match wins. If LoadingItem.TYPE ever
        // equals a constant listed further down, the loading holder is returned for that type and
        // the later branch is never reached.
        return when (viewType) {
            -4 -> LoadingViewHolder(LayoutInflater.from(data.context).inflate(R.layout.listview_loading_manual, data, false))
            -3 -> LoadingViewHolder(LayoutInflater.from(data.context).inflate(R.layout.listview_loading_full, data, false))
            // The three loading types share LoadingViewHolder and differ only in layout: -4 uses
            // the manual layout, -3 the full one, and LoadingItem.TYPE the default.
            LoadingItem.TYPE -> LoadingViewHolder(LayoutInflater.from(data.context).inflate(R.layout.listview_loading, data, false))

            // Types 10 and 12 share the plain section layout
            1, 10, 12 -> HomefeedSectionViewHolder(
                LayoutInflater.from(data.context).inflate(R.layout.article_homefeed_section, data, false)
            )

            // Type 106 uses this same article_flow_article layout with a different holder, so an
            // edit to that layout affects both types.
            2 -> ArticleViewHolder(LayoutInflater.from(data.context).inflate(R.layout.article_flow_article, data, false))

            5 -> EmptyCell(LayoutInflater.from(data.context).inflate(R.layout.search_nothing, data, false))
            6 -> EndOfStreamViewHolder(LayoutInflater.from(data.context).inflate(R.layout.flow_end_stream, data, false))
            7 -> CampaignGiftViewHolder(LayoutInflater.from(data.context).inflate(R.layout.campaign_issue_gift, data, false))
            8 -> PageSetViewHolder(LayoutInflater.from(data.context).inflate(R.layout.article_flow_page_set, data, false))
            9 -> PrAdBlockViewHolder(LayoutInflater.from(data.context).inflate(R.layout.pr_adblock, data, false))

            // Type 11 inflates the continue variant of the section layout, not the plain one used
            // by types 1, 10 and 12.
            11 -> ArticleSearchManager(
                LayoutInflater.from(data.context).inflate(R.layout.article_homefeed_section_continue, data, false)
            )

            // The recommended card is built in code instead of being inflated from a layout
            14 -> {
                // builder.view is read only after every element call below, and the holder wraps
                // that finished view.
                val context = data.context
                val builder = CardViewBuilder(context, 6)
                // Always evaluates to 0 and is used for both margins of the first title.
                val noMargin = (DeviceUtils.density * 0).toInt()
                // The text size is 28 times scaledDensity, which includes the user's font scale,
                // so at scaledDensity 2.0 the value passed is 56. The margins in this branch use
                // DeviceUtils.density instead, which ignores font scale.
                builder.title(
                    R.string.recommended,
                    noMargin,
                    noMargin,
                    data.resources.displayMetrics.scaledDensity * 28,
                    Typeface.create("sans-serif-black", Typeface.NORMAL),
                    ContextCompat.getColor(context, R.color.colorOnSecondary),
                    3
                )
                // The bottom margin of 30 times density is truncated by toInt: at density 2.75,
                // 82.5 becomes 82.
                builder.subtitle(
                    R.string.newsfeed_recommended_card_subtitle,
                    0,
                    (30 * DeviceUtils.density).toInt(),
                    ContextCompat.getColor(context, R.color.colorTextSecondary),
                    3,
                    0,
                    0
                )
                builder.image(
                    R.drawable.newsfeed_recommended_card_image,
                    (DeviceUtils.density * 20).toInt(),
                    0
                )
                // Unlike the first title and subtitle, this title, the following subtitle and the
                // button are given view ids, so they can be looked up by id after creation. This
                // title's colour is resolved from a theme attribute through getAttributeColor, so
                // it follows the active theme; the other colours come from fixed colour resources.
                builder.title(
                    R.string.newsfeed_recommended_card_empty,
                    marginTop = (0 * DeviceUtils.density).toInt(),
                    marginBottom = (DeviceUtils.density * 10).toInt(),
                    color = getAttributeColor(builder.context, R.attr.feedCardTitleTextColor),
                    id = R.id.newsfeed_recommended_card_second_title
                )
                // A maxWidth of 300 times density caps the description's width, for example 900 at
                // density 3.0.
                builder.subtitle(
                    R.string.newsfeed_recommended_card_empty_description,
                    marginTop = 0,
                    marginBottom = (10 * DeviceUtils.density).toInt(),
                    textColor = ContextCompat.getColor(builder.context, R.color.grey_30),
                    maxWidth = (300 * DeviceUtils.density).toInt(),
                    id = R.id.newsfeed_recommended_card_second_text
                )
                // The button is built with EmptyClickListener.INSTANCE as its listener and, like
                // the two elements above, gets its own id.
                builder.button(
                    R.string.onboarding_choose_interests,
                    0,
                    (20 * DeviceUtils.density).toInt(),
                    EmptyClickListener.INSTANCE,
                    id = R.id.newsfeed_recommended_card_button
                )
                val cardView = builder.view
                // setPadding replaces any padding the builder applied with 16 times density on all
                // four sides, for example 48 at density 3.0.
                val padding = (16 * DeviceUtils.density).toInt()
                cardView.setPadding(padding, padding, padding, padding)
                cardView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorSecondary))
                // Elevation is scaled by scaledDensity rather than density, so it grows with font
                // scale: 2 becomes 2.6 at scaledDensity 1.3.
                cardView.elevation = 2 * data.resources.displayMetrics.scaledDensity
                RecommendedCardViewHolder(cardView)
            }

            24 -> SectionHeaderViewHolder(LayoutInflater.from(data.context).inflate(R.layout.section_header, data, false))

            // The interest section needs a layout manager and an adapter on its nested list, so
            // its setup lives in a helper rather than a single inflate.
            25 -> createInterestSection(data)

            // Types 101 to 106 each inflate their own homefeed layout, except 106, which reuses
            // article_flow_article from type 2.
            101 -> RelatedStoriesCell(LayoutInflater.from(data.context).inflate(R.layout.article_homefeed_anchor, data, false))
            102 -> HomefeedSmallViewHolder(LayoutInflater.from(data.context).inflate(R.layout.article_homefeed_small, data, false))
            103 -> PlainArticleViewHolder(
                LayoutInflater.from(data.context).inflate(R.layout.article_homefeed_compact, data, false)
            )
            104 -> HomefeedCompactImageViewHolder(LayoutInflater.from(data.context).inflate(R.layout.article_homefeed_compact_image, data, false))
            105 -> HomefeedInvertViewHolder(LayoutInflater.from(data.context).inflate(R.layout.article_homefeed_invert, data, false))
            106 -> HomefeedArticleViewHolder(LayoutInflater.from(data.context).inflate(R.layout.article_flow_article, data, false))

            // Types 201 to 211 use the two-column composite layouts. Type 211 reuses the 203
            // layout but binds it with ArticlePreviewHolder.
            201 -> TwoColumnTwoArticlesViewHolder(
                LayoutInflater.from(data.context).inflate(R.layout.article_composite_2column_2articles, data, false),
            )
            202 -> TwoColumnOneArticleViewHolder(
                LayoutInflater.from(data.context).inflate(R.layout.article_composite_2column_1article, data, false),
            )
            203 -> TwoColumnTwoArticlesNoImagesViewHolder(
                LayoutInflater.from(data.context).inflate(R.layout.article_composite_2column_2articles_no_images, data, false),
            )
            204 -> TwoColumnThreeArticlesViewHolder(
                LayoutInflater.from(data.context).inflate(R.layout.article_composite_2column_3articles, data, false),
            )
            205 -> TwoColumnFourArticlesLargeSmallViewHolder(
                LayoutInflater.from(data.context).inflate(R.layout.article_composite_2column_4articles_1large_2small_images, data, false),
            )
            206 -> TwoColumnThreeArticlesSmallImagesViewHolder(
                LayoutInflater.from(data.context).inflate(R.layout.article_composite_2column_3articles_2small_images, data, false),
            )
            207 -> TwoColumnFourArticlesViewHolder(
                LayoutInflater.from(data.context).inflate(R.layout.article_composite_2column_4articles, data, false),
            )
            208 -> TwoColumnOneArticleRightImageViewHolder(
                LayoutInflater.from(data.context).inflate(R.layout.article_composite_2column_1article_right_image, data, false),
            )
            209 -> TwoColumnTwoArticlesOneImageViewHolder(
                LayoutInflater.from(data.context).inflate(R.layout.article_composite_2column_2articles_1image, data, false),
            )
            210 -> TwoColumnThreeArticlesNoImageViewHolder(
                LayoutInflater.from(data.context).inflate(R.layout.article_composite_2column_3articles_no_image, data, false),
            )
            211 -> ArticlePreviewHolder(
                LayoutInflater.from(data.context).inflate(R.layout.article_composite_2column_2articles_no_images, data, false),
            )

            // Types 301 to 314 use the three-column layouts and holders from app.ui.articles. Type
            // 314 reuses the 301 layout with TripleArticleHolder in place of ThreeArticlesHolder.
            301 -> ThreeArticlesHolder(
                LayoutInflater.from(data.context).inflate(R.layout.article_composite_3column_3articles_no_image, data, false),
            )
            302 -> ThreeArticleGridHolder(
                LayoutInflater.from(data.context).inflate(R.layout.article_composite_3column_3articles_no_image_first_no_desc, data, false),
            )
            303 -> ThreeArticlesStackHolder(
                LayoutInflater.from(data.context).inflate(R.layout.article_composite_3column_3articles, data, false),
            )
            304 -> ThreeArticlesMixedHolder(
                LayoutInflater.from(data.context).inflate(R.layout.article_composite_3column_3articles_center_image, data, false),
            )
            305 -> ThreeArticlesSplitHolder(
                LayoutInflater.from(data.context).inflate(R.layout.article_composite_3column_3articles_2images, data, false),
            )
            306 -> OneArticleHolder(
                LayoutInflater.from(data.context).inflate(R.layout.article_composite_3column_1article, data, false),
            )
            307 -> SecondArticleHolder(
                LayoutInflater.from(data.context).inflate(R.layout.article_composite_3column_2articles_no_image, data, false),
            )
            308 -> FirstArticleHolder(
                LayoutInflater.from(data.context).inflate(R.layout.article_composite_3column_2articles_right_image, data, false),
            )
            309 -> MixedDoubleArticleHolder(
                LayoutInflater.from(data.context).inflate(R.layout.article_composite_3column_2articles_left_image, data, false),
            )
            310 -> DoubleArticleHolder(
                LayoutInflater.from(data.context).inflate(R.layout.article_composite_3column_2articles_center_image, data, false),
            )
            311 -> FourArticlesHolder(
                LayoutInflater.from(data.context).inflate(R.layout.article_composite_3column_4articles_2images, data, false),
            )
            312 -> FiveArticlesHolder(
                LayoutInflater.from(data.context).inflate(R.layout.article_composite_3column_5articles, data, false),
            )
            313 -> SixArticlesHolder(
                LayoutInflater.from(data.context).inflate(R.layout.article_composite_3column_6articles, data, false),
            )
            314 -> TripleArticleHolder(
                LayoutInflater.from(data.context).inflate(R.layout.article_composite_3column_3articles_no_image, data, false),
            )

            // Types 401 to 416 use the four-column layouts and holders from app.articlepreview.
            // Types 412, 414 and 416 create holders imported under aliases, which keeps them apart
            // from the same-named app.ui.articles classes used by 301, 305 and 311. Type 416
            // reuses the 402 layout.
            401 -> ThreeArticlesCopyHolder(
                LayoutInflater.from(data.context).inflate(R.layout.article_composite_4column_3articles, data, false),
            )
            402 -> FourArticleHolder(
                LayoutInflater.from(data.context).inflate(R.layout.article_composite_4column_4articles_noimages, data, false),
            )
            403 -> ArticleQuadHolder(
                LayoutInflater.from(data.context).inflate(R.layout.article_composite_4column_4articles_4images, data, false),
            )
            404 -> ThreeArticlesTenHolder(
                LayoutInflater.from(data.context).inflate(R.layout.article_composite_4column_3articles_one_image_2_side, data, false),
            )
            405 -> FiveArticleHolder(
                LayoutInflater.from(data.context).inflate(R.layout.article_composite_4column_5articles_3images, data, false),
            )
            406 -> MixedFourArticleHolder(
                LayoutInflater.from(data.context).inflate(R.layout.article_composite_4column_4articles_2images, data, false),
            )
            407 -> UniformFourArticleHolder(
                LayoutInflater.from(data.context).inflate(R.layout.article_composite_4column_4articles_2images_long, data, false),
            )
            408 -> EightArticleHolder(
                LayoutInflater.from(data.context).inflate(R.layout.article_composite_4column_8articles_8images, data, false),
            )
            409 -> SixArticleHolder(
                LayoutInflater.from(data.context).inflate(R.layout.article_composite_4column_6articles_no_images, data, false),
            )
            410 -> ThreeArticleHolder(
                LayoutInflater.from(data.context).inflate(R.layout.article_composite_4column_3articles_center_2_side, data, false),
            )
            411 -> ThreeMixedArticleHolder(
                LayoutInflater.from(data.context).inflate(R.layout.article_composite_4column_3articles_center_2_side_one_row, data, false),
            )
            412 -> ThreeArticlesNoImageHolder(
                LayoutInflater.from(data.context).inflate(R.layout.article_composite_4column_3articles_no_image, data, false),
            )
            413 -> ThreeArticlesLeadHolder(
                LayoutInflater.from(data.context).inflate(R.layout.article_composite_4column_3articles_no_image_2_side_image, data, false),
            )
            414 -> ThreeArticlesSideImageHolder(
                LayoutInflater.from(data.context).inflate(R.layout.article_composite_4column_3articles_no_image_one_side_image, data, false),
            )
            415 -> ThreeArticlesAltHolder(
                LayoutInflater.from(data.context).inflate(R.layout.article_composite_4column_3articles_no_image_2_column, data, false),
            )
            416 -> FourArticlesNoImagesHolder(
                LayoutInflater.from(data.context).inflate(R.layout.article_composite_4column_4articles_noimages, data, false),
            )

            // These two constants sit at the top of the Int range, far from the small numbers used
            // above. The lower one gets the debug string layout and the higher one the
            // unknown-block layout.
            2147483646 -> CaptionCell(LayoutInflater.from(data.context).inflate(R.layout.debug_string_block, data, false))
            2147483647 -> UnknownBlockViewHolder(LayoutInflater.from(data.context).inflate(R.layout.unknown_block, data, false))

            else -> { // unknown
                // Every value without a branch above throws here, for example 3, 4 or 13 as long
                // as none of them equals LoadingItem.TYPE. The message begins with the type
                // number, as in "13 not implemented".
                throw IllegalArgumentException("$viewType not implemented")
            }
        }
    }

    /**
     * Inflates the interests section and configures its nested RecyclerView before returning it,
     * so the holder comes back ready to show a horizontal list.
     */
    private fun createInterestSection(data: ViewGroup): ParallaxViewHolder<*> {
        val interestViewHolder = InterestsSectionViewHolder(
            LayoutInflater.from(data.context).inflate(R.layout.article_homefeed_section_interests, data, false)
        )
        // reverseLayout is false, so the first item sits at the start edge and the list scrolls
        // horizontally.
        interestViewHolder.recyclerView.layoutManager = LinearLayoutManager(data.context, LinearLayoutManager.HORIZONTAL, false)
        // The adapter receives the holder itself as interestsLayout, so each interests section
        // gets a new adapter tied to that one holder, and no adapter is shared between sections.
        interestViewHolder.recyclerView.adapter =
            InterestsAdapter(
                interestsLayout = interestViewHolder
            )
        // Returned under the ParallaxViewHolder type, so type 25 fits the same return type as
        // every other branch.
        return interestViewHolder
    }
}
