/*
 * Binds a list of FilterItem entries to filter buttons inflated from a layout, sizing each button
 * from FilterLayoutMetrics and the device type. On each bind it works out an item width and lays
 * out the upper-cased title with a StaticLayout to find a compact width and line count. It then
 * picks a leading icon by item type: a chevron, a publication-kind icon, or a country flag loaded
 * through Glide. Each row gets an ActionClickListener built from this adapter and the item.
 * Per-holder subscriptions are cleared on every bind, and the adapter's own are cleared when it
 * leaves its RecyclerView.
 */
package app.catalog.filter;

import android.content.Context;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.imageloader.CountryFlagProvider;
import app.brinolin.BrinoLinLoadModel;
import app.ui.ItemViewHolder;
import app.ui.RecycleCallbackAdapter;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.NewspaperFiltersKt;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.zubeteandroid.R;

import com.bumptech.glide.request.RequestOptions;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import device.DeviceUtils;
import java.util.List;

public final class FilterAdapter extends RecycleCallbackAdapter {

    /**
     * Padding of 2 dp on every side, filled once in the static block from the screen density;
     * binding subtracts its left and right values from the text width.
     */
    public static final Rect itemPadding = new Rect();

    static {
        float space = 2 * DeviceUtils.density;
        itemPadding.set((int) space, (int) space, (int) space, (int) space);
    }

    public final Context context;
    public final FilterLayoutMetrics layoutMetrics;
    /**
     * Read by both getItemCount and onBindViewHolder, so bound positions always index into this
     * list.
     */
    public List<FilterItem> filters;

    public final CompositeDisposable disposables = new CompositeDisposable();
    public FilterSelectionListener listener;

    public FilterAdapter(Context context, List<FilterItem> filters, FilterLayoutMetrics layoutMetrics) {
        this.context = context;
        this.layoutMetrics = layoutMetrics;
        NewspaperFiltersKt.createAllFilter();

        this.filters = filters;
    }

    @Override
    public final long getItemId(int position) {
        // The position serves as the id, so ids follow positions rather than item identity.
        return position;
    }

    @Override
    public final int getItemCount() {
        return filters.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FilterViewHolder holder = (FilterViewHolder) viewHolder;

        // Holders are recycled, so subscriptions left from the row's previous item are dropped
        // first.
        holder.disposables.clear();

        // A previous bind may have fixed the row width for a title item, so the width is reset to
        // wrap content before sizing again.
        holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

        final FilterItem item = filters.get(position);

        int itemWidth;
        if (DeviceUtils.isTablet()) {
            itemWidth = layoutMetrics.itemWidth;
        } else {
            float width = layoutMetrics.screenWidth / 2.25f;
            // Phones aim for about 2.25 buttons per screen width; if all items would fit with room
            // to spare, the width is spread evenly instead. For example, screenWidth 1080 gives
            // width 480; two items need 960 < 1080, so with density 3 and horizontalPadding 42
            // availableWidth is 1080 - 2*(42-24) = 1044, divided by min(2, 1044/480 = 2) to give
            // 522.
            if (getItemCount() * width < layoutMetrics.screenWidth) {
                //adjust size
                float availableWidth = layoutMetrics.screenWidth - 2 * (layoutMetrics.horizontalPadding - (8 * DeviceUtils.density));
                itemWidth = (int) (availableWidth / Math.min(getItemCount(), (int) (availableWidth * 1.f / width)));
            } else {
                itemWidth = (int) width;
            }
        }

        // Removes the inner side margins, 20 dp per side on tablets and 10 on phones, plus the
        // shared padding; a further 36 dp is taken off next.
        int textWidth = (int) (itemWidth - (((DeviceUtils.isTablet() ? 20 : 10) * 2) * DeviceUtils.density) - itemPadding.left - itemPadding.right);

        textWidth -= 36 * DeviceUtils.density;

        // Clamped at zero so StaticLayout is never given a negative width.
        textWidth = Math.max(0, textWidth);
        // Measures the upper-cased title at that width to learn how many lines it wraps to and how
        // wide each line is.
        final StaticLayout layout = new StaticLayout(item.title.toUpperCase(),
            holder.title.getPaint(),
            textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);
        // Stays true unless the compact title branch runs; only a compact title may show a country
        // flag.
        boolean many = true;
        final String[] words = item.title.split(" ");
        // A title item whose wrapped line count does not exceed its word count gets a width fitted
        // to its widest line, plus one pixel to absorb rounding.
        if (item.type == FilterItem.TYPE_TITLE && layout.getLineCount() <= words.length) {
            holder.title.setGravity(Gravity.NO_GRAVITY);
            float width = 0;
            for (int i = 0; i < layout.getLineCount(); i++) {
                width = Math.max(width, layout.getLineWidth(i));
            }

            holder.title.getLayoutParams().width = (int) (width + 1);
            // On phones a multi-word title keeps at least two lines.
            if (DeviceUtils.isTablet() || words.length <= 1) {
                holder.title.setMaxLines(layout.getLineCount());
            } else {
                holder.title.setMaxLines(Math.max(2, layout.getLineCount()));
            }

            int maxItems = 2;
            // On phones with more than two filters the whole button is fixed to the title width
            // plus 37 dp and 32 dp of extra space.
            if (!DeviceUtils.isTablet() && filters.size() > maxItems) {
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                params.width = holder.title.getLayoutParams().width + (int) (37 * DeviceUtils.density) + (int) (32 * DeviceUtils.density);
            }

            many = false;
        } else {
            // All other items fill the button, center their text and have no line limit.
            holder.title.setGravity(Gravity.CENTER);
            holder.title.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.title.setMaxLines(Integer.MAX_VALUE);
        }

        holder.title.requestLayout();
        holder.title.setText(item.title);

        // The counter and image are reset on every bind, including clearing any pending Glide
        // request, so a recycled row shows nothing stale before the type checks below.
        holder.counter.setVisibility(View.GONE);
        com.bumptech.glide.Glide.with(holder.image).clear(holder.image);
        holder.image.setTag(null);
        holder.image.setVisibility(View.GONE);

        // Back and country-facet items show a left chevron.
        if (item.type == FilterItem.TYPE_BACK || item.type == FilterItem.TYPE_FACET_COUNTRY) {
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setImageResource(R.drawable.ic_chevron_left);
        } else if (item.type == FilterItem.TYPE_SECTION) {
            holder.image.setVisibility(View.VISIBLE);
            // Free mode is tested first, so a free magazine or book shows the free icon.
            if (item.filter.getMode() == NewspaperFilter.Mode.Free) {
                holder.image.setImageResource(R.drawable.ic_free);
            } else if (item.filter.getType() == Publication.PublicationType.Magazine) {
                holder.image.setImageResource(R.drawable.ic_magazine);
            } else if (item.filter.getType() == Publication.PublicationType.Book) {
                holder.image.setImageResource(R.drawable.ic_books);
            } else {
                holder.image.setImageResource(R.drawable.ic_newspaper);
            }
        } else if (item.type == FilterItem.TYPE_TITLE && !many &&
            !TextUtils.isEmpty(item.title) && item.filter.getCountry() != null) {
            // A compact title whose filter has a country loads that country's flag through Glide,
            // keyed by its URL and ISO code and sized to 30 dp square; the colour filter is
            // cleared first.
            holder.image.setColorFilter(null);
            holder.image.setVisibility(View.VISIBLE);

            final int size = (int) (30 * DeviceUtils.density);
            com.bumptech.glide.Glide.with(holder.image)
                .load(new BrinoLinLoadModel(new CountryFlagProvider().getFlagUrl(item.filter.getCountry()), item.filter.getCountry().isoCode))
                .apply(new RequestOptions().override(size, size))
                .into(holder.image);

        }
        // A new click handler is built on every bind from this adapter and the current item.
        holder.itemView.setOnClickListener(new ActionClickListener(this, item, 0));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent; the holder constructor then sets its own LinearLayout params of
        // wrap-content width and 48 dp height.
        View view = LayoutInflater.from(context).inflate(R.layout.filter_button, null);
        return new FilterViewHolder(view);
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Clears the adapter-level subscriptions once the adapter leaves its RecyclerView.
        disposables.clear();
        super.onDetachedFromRecyclerView(recyclerView);
    }

    public interface FilterSelectionListener {
        void onFilterSelected(FilterItem item);
    }

    /**
     * Holds the title, counter and image views of one filter button plus the subscriptions tied to
     * that row.
     */
    public final class FilterViewHolder extends ItemViewHolder {

        public CompositeDisposable disposables = new CompositeDisposable();
        public TextView title;
        public TextView counter;
        public ImageView image;

        public FilterViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            counter = itemView.findViewById(R.id.counter);
            image = itemView.findViewById(R.id.image);
            // Counter text is 10 sp, the default unit of setTextSize.
            counter.setTextSize(10);

            final Rect padding = itemPadding;
            itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (48 * DeviceUtils.density)));
            counter.setPadding(0, 0, (int) (5 * DeviceUtils.density), (int) ((DeviceUtils.isTablet() ? 3 : 1) * DeviceUtils.density));
        }


        @Override
        public final void bind() {
            // Clears the image tag and the row's subscriptions.
            image.setTag(null);
            disposables.clear();
        }
    }
}
