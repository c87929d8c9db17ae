/*
 * paths decides the row count and getItem, while titles gives the text, so titles needs at least
 * as many entries as paths. Rows are plain platform text rows in black.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One row per song path, showing the title at the same position.
 */
public class MusicListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> paths;
    private final String[] titles;

    public MusicListAdapter(Context context, ArrayList<String> paths, String[] titles) {
        this.context = context;
        this.paths = paths;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reused rows skip inflation; the platform's simple_list_item_1 layout is a single
        // TextView, which the cast below relies on.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView title = (TextView) convertView;
        title.setTextColor(Color.BLACK);
        // Text is set on every bind, so a reused row never keeps another position's title.
        title.setText(titles[position]);
        return convertView;
    }
}
