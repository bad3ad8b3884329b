package collections

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import com.evsanor.pressreader.android.view.expandablerecyclerview.models.ExpandableGroup
import com.evsanor.zubeteandroid.R

/**
 * The collections of the popup as groups: a group of one collection is a plain row that opens it;
 * a larger group is a header that expands to its collections. Rows open their collection for cid.
 */
class CollectionsAdapter(private val groups: List<ExpandableGroup<Collection>>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** Opens a picked collection of a profile. */
    fun interface CollectionListener {
        fun onCollectionOpened(collection: Collection, profileId: String)
    }

    var cid: String? = null
    var listener: CollectionListener? = null

    private val expanded = HashSet<ExpandableGroup<Collection>>()

    /** The shown rows: each group, followed by its collections while it is expanded. */
    private val rows: List<Pair<ExpandableGroup<Collection>, Collection?>>
        get() = groups.flatMap { group ->
            if (group.itemCount <= 1) listOf(group to group.items.leadItem())
            else listOf<Pair<ExpandableGroup<Collection>, Collection?>>(group to null) +
                (if (group in expanded) group.items.map { group to it } else emptyList())
        }

    override fun getItemCount(): Int = rows.size

    override fun getItemViewType(position: Int): Int = if (rows[position].second == null) GROUP else ITEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == GROUP) {
            ExpandableGroupViewHolder(inflater.inflate(R.layout.collections_group_item, parent, false))
        } else {
            TitleViewHolder(inflater.inflate(R.layout.collections_item, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val (group, collection) = rows[position]
        if (holder is ExpandableGroupViewHolder) {
            holder.titleView.text = group.title
            if (group in expanded) holder.expand() else holder.collapse()
            holder.listener = app.ui.GroupViewHolder.OnGroupClickListener { flatPosition -> toggle(rows[flatPosition].first) }
        } else if (holder is TitleViewHolder && collection != null) {
            // Collections of a group show only the last part of their "/Group/Name" path.
            holder.titleView.text = collection.name.substringAfterLast('/')
            holder.itemView.setOnClickListener(CollectionClickListener(listener, collection, cid.orEmpty()))
        }
    }

    /** Opens or closes a group; returns whether it is open now. */
    private fun toggle(group: ExpandableGroup<Collection>): Boolean {
        val open = if (group in expanded) { expanded.remove(group); false } else { expanded.add(group); true }
        notifyDataSetChanged()
        return open
    }

    companion object {
        const val GROUP = 0
        const val ITEM = 1
    }
}
