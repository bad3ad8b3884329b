/*
 * Shows a list of publications as RecyclerView rows, each with a rounded thumbnail loaded through
 * Glide. For each row the image source is picked in order. A non-blank thumbnail URL on the item
 * comes first. Next, for documents, a preview is built from the loaded config URL. Otherwise a URL
 * is split from baseUrl using the item's id, date and versions. The chosen model is passed to
 * Glide, which loads it into the ImageView the holder looked up when it was created.
 */
package issues

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.article.ConfigLoader
import app.di.BreakpointResolver
import app.ui.RecycleCallbackAdapter
import app.account.UrlBuilder
import com.bumptech.glide.Glide
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.zubeteandroid.R
import device.DeviceUtils
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import images.factory.ImageResultFactory

class IssueAdapter(
    val context: Context,
    val issues: List<Publication>,
    val baseUrl: String,
    val maxWidth: Int
) : RecycleCallbackAdapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates IssueViewHolder; any other
        // holder type would throw ClassCastException here.
        holder as IssueViewHolder
        val item = issues[position]

        val imageModel: Any? = if (!item.issueThumbnailUrl.isNullOrBlank()) {
            item.issueThumbnailUrl
        } else if (item.type == Publication.PublicationType.Document) {
            // The config may not be loaded yet; then its URL is null and no preview URL is
            // built, so nothing is loaded for this row.
            val config = ConfigLoader.getConfigSubject().value as ConfigLoader?
            val configUrl = config?.url
            // The preview URL is the config URL with the item's info path appended directly: a
            // base A and a path B give AB, with "?" followed by the cid passed as the second
            // argument.
            if (configUrl == null) null else ImageResultFactory.create(
                    String.format("%s%s", configUrl, item.issueInfoUrl),
            "?" + item.cid
            )
        } else {
            // The page argument is fixed at 1, and the width is maxWidth snapped by
            // BreakpointResolver rather than the raw value.
            val urlPath = UrlBuilder().splitUrl(
                    baseUrl,
                    UrlBuilder.Parameters(
                            item.cid,
                            1,
                            item.issueDate,
                            version = item.issueVersion,
                            expungeVersion = item.expungeVersion,
                            width = BreakpointResolver.snapToSizeStep(maxWidth)
                    )
            )
            // splitUrl may return null, and then both arguments passed to create are null.
            ImageResultFactory.create(urlPath?.first, urlPath?.second)
        }

        // The corner radius is 4 density-independent pixels converted to pixels, so a density of
        // 2.5 gives 10 px.
        Glide.with(holder.itemView).load(imageModel)
            .transform(RoundedCorners((4 * DeviceUtils.density).toInt()))
            .into(holder.thumbnail)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(
            R.layout.item_bundle_issue,
            parent,
            false
        )
        // The view is inflated with attachToRoot false because RecyclerView attaches row views
        // itself.
        return IssueViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return issues.size
    }

    inner class IssueViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnail: ImageView = itemView.findViewById(R.id.ivThumbnail)
    }
}
