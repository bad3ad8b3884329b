/*
 * Shows filter items as rows in a RecyclerView, and wires each row to a FilterClickListener that
 * receives this adapter and the row's item. Callers fill the public items list, which must hold
 * FilterItem objects, and set sectionsHidden to hide each row's divider. Binding hides the section
 * header, badge, indicator and supplement indicator and clears the label. As a result, rows differ
 * only in divider visibility and click target.
 */
package com.evsanor.pressreader.android.mylibrary;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.zubeteandroid.R;

import menu.FilterView;

import app.books.flow.FilterClickListener;

import app.catalog.filter.FilterItem;

import java.util.ArrayList;
import java.util.Objects;

public final class MyLibraryFilterAdapter extends RecyclerView.Adapter {

    /**
     * Raw list: onBindViewHolder casts each entry to FilterItem, so other types throw
     * ClassCastException and null entries fail requireNonNull.
     */
    public ArrayList items = new ArrayList();
    public boolean sectionsHidden = false;
    public Listener listener;
    public final Context context;

    public interface Listener {
    }

    public static final class FilterViewHolder extends RecyclerView.ViewHolder {
        public View sectionView;
        public View divider;
        public TextView sectionTitle;
        public TextView supplementIndicator;
        public FilterView filterView;

        public FilterViewHolder(View view) {
            super(view);
            sectionView = view.findViewById(R.id.section);
            divider = view.findViewById(R.id.divider);
            view.findViewById(R.id.title_container);
            sectionTitle = (TextView) view.findViewById(R.id.sectionTitle);
            supplementIndicator = (TextView) view.findViewById(R.id.titleSupplementIndicator);
            filterView = new FilterView(view);
        }
    }

    public MyLibraryFilterAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Inflated without a parent view; FilterViewHolder looks up its child views once here so
        // they can be reused across binds.
        return new FilterViewHolder(LayoutInflater.from(context).inflate(R.layout.my_library_filter_list_item, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FilterViewHolder vh = (FilterViewHolder)holder;
        FilterItem item = (FilterItem) items.get(position);
        Objects.requireNonNull(item);
        // Cleared on every bind because holders are recycled and could otherwise keep an earlier
        // row's text.
        vh.sectionTitle.setText(null);
        if (sectionsHidden) {
            vh.divider.setVisibility(View.GONE);
        } else {
            vh.divider.setVisibility(View.VISIBLE);
        }

        // TextUtils.isEmpty(null) is true, so this is always false and the section view is always
        // GONE.
        boolean hasSectionTitle = !TextUtils.isEmpty(null);
        vh.sectionView.setVisibility(hasSectionTitle ? View.VISIBLE : View.GONE);
        vh.itemView.setOnClickListener(new FilterClickListener(this, item));
        vh.filterView.badge.setVisibility(View.INVISIBLE);
        vh.filterView.indicator.setVisibility(View.INVISIBLE);
        // Built empty, so the label is always set to empty text.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        vh.supplementIndicator.setVisibility(View.GONE);
        vh.filterView.label.setText(stringBuilder, TextView.BufferType.SPANNABLE);
    }

    @Override
    public long getItemId(int i) {
        // Every position reports id 0.
        return 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
