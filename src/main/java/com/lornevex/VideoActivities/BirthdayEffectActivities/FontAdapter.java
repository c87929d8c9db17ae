/*
 * Each row is a TextView built in code that shows "Abc". onBindViewHolder loads that row's
 * typeface from the asset "font/" plus its name. A tap passes the row's current position, not the
 * name, to AddTextActivity.applyFont. A null fontNames array gives an empty list.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lornevex.BirthdayVideoMaker.AddTextActivity;

/**
 * One sample per font/ asset, drawn in that font; a tap calls applyFont with its position.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.Holder> {
    private final AddTextActivity activity;
    private final String[] fontNames;

    public FontAdapter(AddTextActivity activity, String[] fontNames) {
        this.activity = activity;
        this.fontNames = fontNames;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView sample = new TextView(activity);
        // MATCH_PARENT height makes each sample fill the RecyclerView's height, which suits a
        // horizontal strip.
        sample.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        sample.setGravity(Gravity.CENTER);
        // The padding is in raw pixels.
        sample.setPadding(24, 0, 24, 0);
        sample.setTextColor(Color.WHITE);
        // setTextSize with a plain number uses sp, so the sample scales with the user's font size
        // setting.
        sample.setTextSize(22);
        sample.setText("Abc");
        return new Holder(sample);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        ((TextView) holder.itemView).setTypeface(Typeface.createFromAsset(activity.getAssets(), "font/" + fontNames[position]));
        // The typeface is created from the asset on every bind, including rebinds while scrolling;
        // createFromAsset throws if the asset is missing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at tap time, so the index stays right after the
                // holder is recycled for another row.
                activity.applyFont(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return fontNames == null ? 0 : fontNames.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
