/*
 * Subclasses supply onPick. Each item is an ImageView built in code, 80 dp square with a tenth of
 * that as padding, and fit-centred. onBindViewHolder decodes folder/name from the app's assets
 * into the view every time it binds.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;

/**
 * A row of square previews of the images in one asset folder; a tap hands the position to onPick.
 * names may be null when the folder could not be listed, and then the list is empty.
 */
abstract class AssetAdapter extends RecyclerView.Adapter<AssetAdapter.Holder> {
    private final Context context;
    private final String folder;
    private final String[] names;

    AssetAdapter(Context context, String folder, String[] names) {
        this.context = context;
        this.folder = folder;
        this.names = names;
    }

    abstract void onPick(int position);

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Converts 80 dp to pixels; at density 2.0 the square is 160 px, with 16 px of padding on
        // each side.
        int size = (int) (80 * context.getResources().getDisplayMetrics().density);
        ImageView view = new ImageView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setPadding(size / 10, size / 10, size / 10, size / 10);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // The asset is opened and decoded on every bind. A file that fails to open is logged, and
        // the view keeps whatever it showed before.
        try (InputStream in = context.getAssets().open(folder + "/" + names[position])) {
            holder.image.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is fixed when the row is bound and handed to onPick on each tap.
                onPick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return names == null ? 0 : names.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView image;

        Holder(ImageView itemView) {
            super(itemView);
            image = itemView;
        }
    }
}
