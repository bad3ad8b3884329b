/*
 * ListView adapter that renders MenuItem2 rows chosen by item type: type 1 rows are headers
 * inflated from headerLayout, and type 2 rows are thin divider strips. Every other row is inflated
 * from the item's own layout or itemLayout and bound from the item's fields, unless the item's
 * clickListener does its own binding. A row view is recycled only when its id matches the layout
 * it needs, and click handling comes from onSelected or action.
 */
package menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.zubeteandroid.R;

import java.util.List;

import authorization.TargetClickListener;
import androidx.core.content.ContextCompat;
import strings.StringUtils;
import device.DeviceUtils;

public class MenuAdapter extends BaseAdapter
{
    public static final int DEFAULT_VIEW_TYPE = 0;

    public final ContextThemeWrapper themedContext;

    public List<? extends MenuItem2> items;

    public MenuAdapter(Context context, List<MenuItem2> items)
    {
        this(context, items, R.style.Theme_Pressreader_Base_DayNight);
    }

    public MenuAdapter(Context context, List<MenuItem2> items, int themeResourceId)
    {
        themedContext = new ContextThemeWrapper(context, R.style.Theme_Pressreader_Base_DayNight);
        this.items = items;
    }

    /**
     * Public and mutable; a change applies to rows built afterwards.
     */
    public int headerLayout = R.layout.menu_list_item_header_light;
    public int itemLayout = R.layout.menu_list_item_light;

    @Override
    public int getCount()
    {
        // A null list counts as empty, though getItem and getView still assume a non-null list.
        return items != null ? items.size() : 0;
    }

    @Override
    public MenuItem2 getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // All rows report id 0.
        return 0;
    }

    @SuppressLint("ResourceType")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        MenuItem2 item = items.get(position);

        if (convertView != null)
        {
            // Cleared first so a recycled row never keeps an old description; it is set again at
            // the end.
            convertView.setContentDescription(null);
        }

        // header row
        if (item.type == 1)
        {
            // Headers are inflated fresh each time instead of reusing convertView.
            View headerView = LayoutInflater.from(themedContext).inflate(headerLayout, parent, false);
            String title = item.title;

            TextView titleTv = headerView.findViewById(R.id.title);
            if (titleTv != null)
            {
                // A null title hides the title view, while an empty one still shows it.
                if (title == null)
                {
                    titleTv.setVisibility(View.GONE);
                }
                else
                {
                    titleTv.setText(title);
                    titleTv.setVisibility(View.VISIBLE);
                }
            }
            View dividerView = headerView.findViewById(R.id.divider);
            if (dividerView != null)
            {
                // Only a header at position 0 hides its divider, so the list does not start with a
                // line.
                dividerView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            }
            return headerView;
        }
        // divider row
        else if (item.type == 2)
        {
            LinearLayout dividerView = new LinearLayout(themedContext);
            // Four density-independent pixels truncated to whole pixels: density 1.5 gives 6 px
            // and 2.0 gives 8.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (4 * DeviceUtils.density));
            dividerView.setLayoutParams(lp);
            dividerView.setBackgroundColor(ContextCompat.getColor(themedContext, R.color.colorDivider));
            return dividerView;
        }

        int layoutId;
        // An item's own nonzero layoutId wins over the adapter's itemLayout.
        if (item.layoutId != 0)
        {
            layoutId = item.layoutId;
        }
        else
        {
            layoutId = itemLayout;
        }

        // Each inflated row's id is set to its layout id, so a recycled view is reused only when
        // it came from the same layout; anything else is inflated anew.
        if (convertView == null || convertView.getId() != layoutId)
        {
            LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(themedContext, R.style.Theme_Pressreader_Base_DayNight));
            convertView = inflater.inflate(layoutId, parent, false);
            convertView.setId(layoutId);
        }
        // Only a positive resource id is applied; otherwise the row keeps the background its
        // layout or an earlier binding gave it.
        if (item.backgroundResId > 0)
        {
            convertView.setBackgroundResource(item.backgroundResId);
        }
        convertView.setActivated(item.activated);

        if (items.get(position) instanceof MenuItemWithSubtitle)
        {
            final MenuItemWithSubtitle itemWithSubtitle = (MenuItemWithSubtitle) items.get(position);
            TextView subtitleView = convertView.findViewById(R.id.subtitle);

            if (subtitleView != null)
            {
                subtitleView.setVisibility(TextUtils.isEmpty(itemWithSubtitle.subtitleText) ? View.GONE : View.VISIBLE);
                subtitleView.setText(itemWithSubtitle.subtitleText);
            }
        }

        // A clickListener is handed the row to bind itself, in place of the standard icon, title,
        // subtitle and badge binding.
        if (item.clickListener != null)
        {
            item.clickListener.onClick(convertView);
        }
        else
        {
            ViewHolder holder = new ViewHolder(convertView);

            if (holder.icon != null)
            {
                holder.icon.setImageResource(item.iconRes);
                // The item tint applies only to enabled items; disabled icons always use
                // colorOverlays, and enabled ones without a tint use colorOnSecondary.
                if (item.tintColor != 0 && item.enabled)
                {
                    holder.icon.setColorFilter(ContextCompat.getColor(themedContext, item.tintColor));
                }
                else
                {
                    holder.icon.setColorFilter(ContextCompat.getColor(themedContext, item.enabled ? R.color.colorOnSecondary : R.color.colorOverlays));
                }
            }

            if (holder.title != null)
            {
                holder.title.setText(item.title);
                holder.title.setTextColor(ContextCompat.getColor(themedContext, !item.enabled ? R.color.colorOverlays :R.color.colorOnSecondary));
            }

            if (holder.subtitle != null)
            {
                holder.subtitle.setText(item.subtitle);
                holder.subtitle.setVisibility(TextUtils.isEmpty(item.subtitle) ? View.GONE : View.VISIBLE);
            }

            if (holder.badge != null)
            {
                // Badges are always cleared and hidden; badgeContainer is non-null whenever badge
                // is, because it falls back to the badge view.
                holder.badge.setImageResource(0);
                holder.badgeContainer.setVisibility(View.GONE);
            }
        }

        if (item.onSelected != null)
        {
            convertView.setOnClickListener(new MenuItemClickListener(item, position));
        }
        // Set after the onSelected listener, so an item with both fires only its action.
        if (item.action != null)
        {
            convertView.setOnClickListener(new TargetClickListener(item, 4));
        }
        // Without either handler the row drops any listener left from recycling and stops taking
        // clicks.
        if (item.onSelected == null && item.action == null)
        {
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        }

        convertView.setEnabled(item.enabled);
        String cd = item.contentDescription;
        // The description falls back to the title and is passed through StringUtils.localize with
        // "Popup"; if both are empty it stays null.
        if (TextUtils.isEmpty(cd))
        {
            cd = item.title;
        }
        convertView.setContentDescription(!TextUtils.isEmpty(cd) ? StringUtils.localize("Popup", cd) : null);

        return convertView;
    }

    /** The views of a standard menu row; any of them may be missing from a row's layout. */
    public static final class ViewHolder
    {
        public final android.widget.ImageView icon;
        public final TextView title;
        public final TextView subtitle;
        public final android.widget.ImageView badge;
        public final View badgeContainer;

        public ViewHolder(View view)
        {
            View iconView = view.findViewById(R.id.icon);
            // An icon id on a view that is not an ImageView leaves icon null, so no image is set
            // on it.
            icon = iconView instanceof android.widget.ImageView ? (android.widget.ImageView) iconView : null;
            title = view.findViewById(R.id.title);
            subtitle = view.findViewById(R.id.subtitle);
            View badgeView = view.findViewById(R.id.badge);
            badge = badgeView instanceof android.widget.ImageView ? (android.widget.ImageView) badgeView : null;
            View container = view.findViewById(R.id.badge_container);
            badgeContainer = container != null ? container : badgeView;
        }
    }
}
