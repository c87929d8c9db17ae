/*
 * Rows follow ThemeStyle.values() order. On each bind, a row's theme is compared with the one held
 * in Applicationmainclass to pick its highlight, and clicks update that held theme.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lornevex.BirthdayVideoMaker.Applicationmainclass;
import com.lornevex.BirthdayVideoMaker.R;
import com.lornevex.VideoActivities.Service.Image_animation_Service;
import com.lornevex.VideoActivities.Service.ThemeStyle;

/**
 * The row of themes under the preview. A tap on another theme stores it, drops the frames made
 * so far and starts the frame service again with that theme.
 */
public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.Holder> {
    private final MultipleImageEditor editor;
    private final ThemeStyle[] themes = ThemeStyle.values();

    public ThemeAdapter(MultipleImageEditor editor) {
        this.editor = editor;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        ThemeStyle theme = themes[position];
        holder.name.setText(theme.toString());
        holder.name.setBackgroundResource(theme == Applicationmainclass.getInstance().theme ? R.color.h5_theme_selected : R.color.h5_theme_item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reads the holder's position at click time, not the bound one, so a row that was
                // rebound picks its current theme.
                ThemeStyle chosen = themes[holder.getAdapterPosition()];
                Applicationmainclass app = Applicationmainclass.getInstance();
                // Tapping the theme already chosen returns early, so frames are not made again.
                if (chosen == app.theme) {
                    return;
                }
                // Stored as its name through setCurrentTheme and as the enum in app.theme, the
                // value onBindViewHolder compares with.
                app.setCurrentTheme(chosen.toString());
                app.theme = chosen;
                Intent intent = new Intent(editor, Image_animation_Service.class);
                // The same intent stops the running service and, after the preview reset, gets the
                // theme extra and starts it again, so the service begins over with the new theme.
                editor.stopService(intent);
                editor.resetPreview();
                intent.putExtra("selected_theme", chosen.toString());
                editor.startService(intent);
                // Rebinds every row so the old highlight clears and the new one shows.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return themes.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.themeName);
        }
    }
}
