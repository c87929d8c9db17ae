package com.lornevex.VideoActivities.BirthdayEffectActivities.discolightvideomaker;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lornevex.BirthdayVideoMaker.R;
import com.lornevex.VideoActivities.BirthdayEffectActivities.FilterClickListener;
import com.lornevex.VideoActivities.BirthdayEffectActivities.FilterItem;

import java.util.ArrayList;

/**
 * The camera screen's horizontal list of live filters; tapping one marks it and tells the
 * FilterClickListener.
 */
public class FilterAdapter2 extends RecyclerView.Adapter<FilterAdapter2.ViewHolder> {
    private final Context context;
    private final ArrayList<FilterItem> filterItems;
    private final FilterClickListener clickListener;
    private int selectedPosition = 0;

    public FilterAdapter2(Context context, ArrayList<FilterItem> filterItems, FilterClickListener clickListener) {
        this.context = context;
        this.filterItems = filterItems;
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.dj_filter_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.name.setText(filterItems.get(position).getName());
        holder.name.setTextColor(position == selectedPosition ? Color.YELLOW : Color.WHITE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                notifyDataSetChanged();
                clickListener.onFilterClick(position, filterItems.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return filterItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.filter_name);
        }
    }
}
