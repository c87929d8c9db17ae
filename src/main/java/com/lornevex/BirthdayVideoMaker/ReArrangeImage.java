/*
 * Keeps two parallel lists in step: EditorState.imageUris, copied from SlideList.selectedImages on
 * create, and paths, the file looked up for each uri. move swaps the same two entries in both
 * lists. An edit result replaces only the entry in paths, so the uri list keeps the original
 * photo. The RecyclerView shows thumbnails of paths through the shared ImageLoader. Next copies
 * paths into EditorState.imagePaths before starting MultipleImageEditor.
 */
package com.lornevex.BirthdayVideoMaker;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lornevex.VideoActivities.BirthdayEffectActivities.DisplayOptions;
import com.lornevex.VideoActivities.BirthdayEffectActivities.EditorState;
import com.lornevex.VideoActivities.BirthdayEffectActivities.ImageLoader;
import com.lornevex.VideoActivities.BirthdayEffectActivities.ImageLoaderConfig;
import com.lornevex.VideoActivities.BirthdayEffectActivities.MaxSizeProcessor;
import com.lornevex.VideoActivities.BirthdayEffectActivities.MultipleImageEditor;
import com.lornevex.VideoActivities.BirthdayEffectActivities.SlideList;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Shows the picked photos in slideshow order. Up and Down move a photo; a tap on a photo opens it
 * in ImageEditor (mode 1), and the edited file then takes its place. Next hands the files, in
 * order, to MultipleImageEditor.
 */
public class ReArrangeImage extends AppCompatActivity {
    /**
     * Request code that onActivityResult matches to recognise ImageEditor's result.
     */
    static final int REQUEST_EDIT = 7;
    /** The photo ImageEditor edits: an index into EditorState.imageUris. */
    public static int selectedPosition;

    /** The file shown for each entry of EditorState.imageUris: the photo, or its edited copy. */
    final ArrayList<String> paths = new ArrayList<>();
    ImageLoader imageLoader;
    DisplayOptions thumbOptions;
    PhotoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rearrange_image);
        // Cleared first so entries from an earlier visit do not stay next to the new selection.
        EditorState.imageUris.clear();
        EditorState.imageUris.addAll(SlideList.selectedImages);
        // Each uri yields one path at the same index, which move and the adapter rely on.
        for (String uri : EditorState.imageUris) {
            paths.add(filePath(uri));
        }
        // Thumbnail options: cached in memory, decoded as RGB_565 and passed through
        // MaxSizeProcessor(400).
        thumbOptions = new DisplayOptions.Builder().cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).processor(new MaxSizeProcessor(400)).build();
        imageLoader = ImageLoader.getInstance();
        // Runs on every create and makes these options the default for displayImage calls that
        // give none.
        imageLoader.init(new ImageLoaderConfig.Builder(this).defaultDisplayOptions(thumbOptions).build());
        RecyclerView list = findViewById(R.id.rvImages);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PhotoAdapter();
        list.setAdapter(adapter);
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.ivNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditorState.imagePaths.clear();
                EditorState.imagePaths.addAll(paths);
                startActivity(new Intent(ReArrangeImage.this, MultipleImageEditor.class));
            }
        });
    }

    /** The file behind a MediaStore uri. */
    String filePath(String uri) {
        // Asks the content resolver for the DATA column of the row behind the uri and returns the
        // first row's value as the file path.
        Cursor cursor = getContentResolver().query(Uri.parse(uri), new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        try {
            cursor.moveToFirst();
            return cursor.getString(0);
        } finally {
            cursor.close();
        }
    }

    void move(int from, int to) {
        // Up on the first row or Down on the last gives a target outside the list, and nothing
        // moves.
        if (to < 0 || to >= paths.size()) {
            return;
        }
        Collections.swap(EditorState.imageUris, from, to);
        Collections.swap(paths, from, to);
        // notifyItemMoved animates the swap, and notifyItemRangeChanged then rebinds both rows so
        // their numbers refresh. For a move from 3 to 2, rows 2 and 3 are rebound.
        adapter.notifyItemMoved(from, to);
        adapter.notifyItemRangeChanged(Math.min(from, to), 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit or a null savedFile leaves the path as it was.
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK && ImageEditor.savedFile != null) {
            paths.set(selectedPosition, ImageEditor.savedFile.getAbsolutePath());
            adapter.notifyItemChanged(selectedPosition);
        }
    }

    class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView photo;
        final TextView number;

        PhotoHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.ivPhoto);
            number = itemView.findViewById(R.id.tvNumber);
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition gives the row's current index after any moves, not the
                    // index it was first bound at.
                    selectedPosition = getAdapterPosition();
                    EditorState.editMode = 1;
                    // Mode 1 is set before the start, and the result returns to onActivityResult
                    // under REQUEST_EDIT.
                    startActivityForResult(new Intent(ReArrangeImage.this, ImageEditor.class), REQUEST_EDIT);
                }
            });
            itemView.findViewById(R.id.btnUp).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Swaps with the row above; move ignores the request on the first row.
                    move(getAdapterPosition(), getAdapterPosition() - 1);
                }
            });
            itemView.findViewById(R.id.btnDown).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Swaps with the row below; move ignores the request on the last row.
                    move(getAdapterPosition(), getAdapterPosition() + 1);
                }
            });
        }
    }

    class PhotoAdapter extends RecyclerView.Adapter<PhotoHolder> {
        @Override
        public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PhotoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rearrange_item, parent, false));
        }

        @Override
        public void onBindViewHolder(PhotoHolder holder, int position) {
            // Numbers are one-based, so position 0 shows 1.
            holder.number.setText(String.valueOf(position + 1));
            imageLoader.displayImage(paths.get(position), holder.photo, thumbOptions);
        }

        @Override
        public int getItemCount() {
            return paths.size();
        }
    }
}
