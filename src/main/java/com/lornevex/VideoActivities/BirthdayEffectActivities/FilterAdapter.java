/*
 * The constructor fixes which form an adapter takes. The first constructor sets filterItems and
 * selectListener, the second sets imageEditor, names and bitmaps, and the remaining fields stay
 * null. Every method branches on filterItems or imageEditor being null to pick its behaviour. Both
 * forms share selectedPosition, which colours the chosen row's label yellow and every other label
 * white. It starts at 0, so the first row is highlighted before any tap.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lornevex.BirthdayVideoMaker.ImageEditor;
import com.lornevex.BirthdayVideoMaker.R;
import com.lornevex.VideoActivities.BirthdayEffectActivities.discolightvideomaker.FilterSelectListener;

import java.util.ArrayList;

/**
 * A horizontal list of filters, in one of two forms: the video screen's live filters (tapping one
 * tells the FilterSelectListener), or the photo editor's previews, one bitmap per filter with an
 * optional name (tapping one applies that filter in the editor).
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {
    private final Context context;
    private ArrayList<FilterItem> filterItems;
    private FilterSelectListener selectListener;
    private ImageEditor imageEditor;
    private String[] names;
    private Bitmap[] bitmaps;
    private int selectedPosition = 0;

    public FilterAdapter(Context context, ArrayList<FilterItem> filterItems, FilterSelectListener selectListener) {
        this.context = context;
        this.filterItems = filterItems;
        this.selectListener = selectListener;
    }

    public FilterAdapter(ImageEditor imageEditor, String[] names, Bitmap[] bitmaps) {
        this.context = imageEditor;
        this.imageEditor = imageEditor;
        this.names = names;
        this.bitmaps = bitmaps;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.dj_filter_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Live filters show only a name; their image view is left as the layout inflates it.
        if (filterItems != null) {
            holder.name.setText(filterItems.get(position).getName());
        } else {
            holder.image.setImageBitmap(bitmaps[position]);
            // A null names array gives blank labels, and bitmaps alone decides how many rows there
            // are.
            holder.name.setText(names != null ? names[position] : "");
        }
        holder.name.setTextColor(position == selectedPosition ? Color.YELLOW : Color.WHITE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time. notifyDataSetChanged rebinds every
                // row, so the old row turns white and this one yellow.
                selectedPosition = position;
                notifyDataSetChanged();
                // The editor form applies a filter by index, while the live form passes the item
                // and the whole list to the listener.
                if (imageEditor != null) {
                    imageEditor.applyFilter(position);
                } else {
                    selectListener.onFilterSelected(position, filterItems.get(position), filterItems);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // In the editor form, the row count comes from bitmaps.length.
        return filterItems != null ? filterItems.size() : bitmaps.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.filter_image);
            name = itemView.findViewById(R.id.filter_name);
        }
    }
}
