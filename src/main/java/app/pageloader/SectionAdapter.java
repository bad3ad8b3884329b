/*
 * Adapter for the section list, with one row per SectionItem in the controller's pageMatchers. The
 * constructor measures every section with a scratch holder, so totalHeight holds the summed sizes
 * before any row is bound; on tablets each size is a width, on phones a height. Binding marks a
 * section selected when it contains the controller's current page, colours its label and lets
 * phones scale the row. Row clicks go to one shared handler, and subclasses supply
 * onSectionSelected.
 */
package app.pageloader;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import accounts.validation.ClickHandler;
import com.evsanor.pressreader.android.pageslider.PageSliderController;
import com.evsanor.zubeteandroid.R;
import device.DeviceUtils;
import issue.layout.Page;

public abstract class SectionAdapter extends RecyclerView.Adapter {

    public final Context context;
    public final PageSliderController data;

    public final ClickHandler clickListener = new ClickHandler(this, 3);

    /**
     * Sums measured widths on tablets and measured heights on phones, and is reset to 0 on each
     * measureSections call.
     */
    public int totalHeight;

    public abstract void onSectionSelected(SectionViewHolder viewHolder);

    public SectionAdapter(Context context, PageSliderController data){
        this.context = context;
        this.data = data;
        measureSections();
        setHasStableIds(true);
    }

    public final void measureSections() {
        totalHeight = 0;
        Point screenSize = DeviceUtils.getScreenSize(context);

        // One scratch holder with a null parent is reused for every section; measureSections never
        // calls updateScale, the method that reads the parent.
        SectionViewHolder viewHolder = new SectionViewHolder(LayoutInflater.from(this.context)
                .inflate(R.layout.page_slider_section, null), null);
        viewHolder.itemView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        for(SectionItem item: data.pageMatchers) {
            viewHolder.item = item;
            viewHolder.label.setText(item.title);
            viewHolder.itemView.setTag(viewHolder);
            if (DeviceUtils.isTablet()) {
                // Specs of 0 are unspecified, so on tablets the row takes its natural width.
                viewHolder.itemView.measure(0, 0);
                item.measuredSize =  viewHolder.itemView.getMeasuredWidth();
            } else {
                // On phones the width is capped at the screen width and the height is unspecified,
                // so a long title can wrap and raise the measured height.
                final int widthSpec = View.MeasureSpec.makeMeasureSpec(screenSize.x, View.MeasureSpec.AT_MOST);
                final int heightSpec = 0;
                viewHolder.itemView.measure(widthSpec, heightSpec);
                item.measuredSize =  viewHolder.itemView.getMeasuredHeight();
            }

            totalHeight += item.measuredSize;
        }
    }

    public final SectionItem getSection(int position) {
        return data.pageMatchers.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getItemCount(){
        return data.pageMatchers.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SectionViewHolder viewHolder = (SectionViewHolder) holder;
        viewHolder.item = data.pageMatchers.get(position);
        viewHolder.label.setText(viewHolder.item.title);
        viewHolder.itemView.setTag(viewHolder);
        Page page = data.getCurrentPage();
        // Selection is recomputed and stored on the item at each bind because the current page can
        // change between binds.
        viewHolder.item.selected = viewHolder.item.containsPage(page);
        viewHolder.view.setSelected(viewHolder.item.selected);
        viewHolder.label.setTextColor(viewHolder.item.selected
                ? SectionViewHolder.selectedColor : SectionViewHolder.unselectedColor);
        // On phones this rescales the row and recolours unselected labels by position; on tablets
        // it returns at once.
        viewHolder.updateScale();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final int layout = R.layout.page_slider_section;

        // The holder keeps the RecyclerView as its parent, whose measured height updateScale uses.
        SectionViewHolder holder = new SectionViewHolder(
                LayoutInflater.from(this.context).inflate(layout, null), parent);

        holder.itemView.setOnClickListener(this.clickListener);

        return holder;
    }
}
