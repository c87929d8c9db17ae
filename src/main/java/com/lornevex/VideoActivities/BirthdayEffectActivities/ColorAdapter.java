/*
 * Builds each swatch in code as a bare View and colours it in onBindViewHolder. The click handler
 * parses the colour again, using the holder's current position, and passes the int to
 * AddTextActivity.setTextColor. The colour array is fixed at construction, and its length is the
 * item count.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lornevex.BirthdayVideoMaker.AddTextActivity;

/**
 * One swatch per "#rrggbb" colour; a tap calls setTextColor with it.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.Holder> {
    private final AddTextActivity activity;
    private final String[] colors;

    public ColorAdapter(AddTextActivity activity, String[] colors) {
        this.activity = activity;
        this.colors = colors;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View swatch = new View(activity);
        // Converts 40dp to pixels: at density 2.0 each swatch is 80 px square.
        int size = (int) (40 * activity.getResources().getDisplayMetrics().density);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        // These margins are raw pixels, not dp.
        params.setMargins(6, 6, 6, 6);
        swatch.setLayoutParams(params);
        return new Holder(swatch);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        holder.itemView.setBackgroundColor(Color.parseColor(colors[position]));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at tap time, so a recycled holder reports the row it
                // now shows, not the one it was first bound to.
                activity.setTextColor(Color.parseColor(colors[holder.getAdapterPosition()]));
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
