/*
 * Shows account devices in a RecyclerView. Each row gives the device name, a last-active line and
 * a deauthorize button, which is hidden for the current device. Lists arrive through submitList
 * and are diffed with DeviceDiffCallback. Button taps go to onDeviceClick, which the fragment
 * sets.
 */
package devicemanagement

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.databinding.DeviceManagementViewHolderBinding
import ui.devices.UiAccountDevice
import com.evsanor.zubeteandroid.R
import java.text.SimpleDateFormat
import java.util.Locale

class DeviceAdapter : ListAdapter<UiAccountDevice, DeviceAdapter.DeviceViewHolder>(
    DeviceAdapter.DeviceDiffCallback
) {

    /**
     * One instance is shared by all rows. The pattern puts the month first, separates fields with
     * dots and uses a four-digit year; Locale.US keeps digits and order independent of the device
     * locale.
     */
    val dateFormat = SimpleDateFormat("MM.dd.yyyy", Locale.US)
    var onDeviceClick: ((UiAccountDevice) -> Unit) = {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
        return DeviceViewHolder(
            DeviceManagementViewHolderBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        val item = getItem(position)
        with(holder.binding) {
            // The current device can't be deauthorized from this list, so its button is hidden and
            // a fixed label replaces its date line.
            deauthorize.visibility = if (item.isCurrentDevice) View.GONE else View.VISIBLE

            lastActive.text = when (item.isCurrentDevice) {
                true -> holder.itemView.context.getString(R.string.device_management_this_device)
                false -> holder.itemView.context
                    .getString(R.string.device_management_date)
                    .format(dateFormat.format(item.lastActiveAt))
            }
            name.text = item.clientName
            deauthorize.setOnClickListener { onDeviceClick(item) }
        }
    }

    inner class DeviceViewHolder(
        val binding: DeviceManagementViewHolderBinding
    ) : RecyclerView.ViewHolder(binding.root)

    object DeviceDiffCallback : DiffUtil.ItemCallback<UiAccountDevice>() {

        override fun areItemsTheSame(oldItem: UiAccountDevice, newItem: UiAccountDevice): Boolean {
            // Rows match by activationNumber, so a device whose other fields change is redrawn in
            // place rather than removed and inserted again.
            return oldItem.activationNumber == newItem.activationNumber
        }

        override fun areContentsTheSame(oldItem: UiAccountDevice, newItem: UiAccountDevice): Boolean {
            return oldItem == newItem
        }
    }
}
