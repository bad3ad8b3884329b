/*
 * Feeds the storage picker with one CheckedTextView per storage item, showing its title and
 * checking the current one.
 */
package adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckedTextView
import app.settings.allviewmodel.StorageFileInfo
import com.evsanor.zubeteandroid.R
import storage.StorageHelper

/** The rows of the storage picker: each place's title, the one in use checked. */
class StorageAdapter(private val context: Context) : BaseAdapter() {
    var items: List<StorageHelper.StorageItem> = emptyList()
        set(value) {
            field = value
            // Assigning a new list redraws the rows.
            notifyDataSetChanged()
        }

    override fun getCount() = items.size

    override fun getItem(position: Int): StorageHelper.StorageItem = items[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Reuses the recycled row only when it is a CheckedTextView; otherwise builds one with the
        // check mark drawable.
        val view = convertView as? CheckedTextView
            ?: CheckedTextView(context).apply { setCheckMarkDrawable(R.drawable.storage_check) }
        val item = items[position]
        // Any value that is not a StorageFileInfo throws ClassCastException here.
        view.text = (item.value as StorageFileInfo).title
        view.isChecked = item.isCurrent
        return view
    }
}
