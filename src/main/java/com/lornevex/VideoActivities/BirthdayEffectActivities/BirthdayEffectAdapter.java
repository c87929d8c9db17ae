/*
 * Inflates birthdayeffect_item for each row and fills its icon and title from the lists at that
 * position. A tap starts an ACTION_VIEW intent for the url at the same position. The row count
 * comes from urls, so titles and icons must be at least as long.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lornevex.BirthdayVideoMaker.R;

import java.util.ArrayList;

/**
 * The grid of other apps on the exit screen. urls, titles and icons are parallel lists; a tap
 * opens the entry's store address.
 */
public class BirthdayEffectAdapter extends RecyclerView.Adapter<BirthdayEffectAdapter.Holder> {
    private final Context context;
    private final ArrayList<String> urls;
    private final ArrayList<String> titles;
    private final ArrayList<Integer> icons;

    public BirthdayEffectAdapter(Context context, ArrayList<String> urls, ArrayList<String> titles, ArrayList<Integer> icons) {
        this.context = context;
        this.urls = urls;
        this.titles = titles;
        this.icons = icons;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent without attaching to it, so RecyclerView attaches the row and
        // the layout's own size parameters apply.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.birthdayeffect_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // icons holds drawable resource ids, which setImageResource loads.
        holder.icon.setImageResource(icons.get(position));
        holder.title.setText(titles.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Parses the stored address into a Uri and lets the system pick the app that opens
                // it.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urls.get(position))));
            }
        });
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.appicon);
            title = itemView.findViewById(R.id.apptitle);
        }
    }
}
