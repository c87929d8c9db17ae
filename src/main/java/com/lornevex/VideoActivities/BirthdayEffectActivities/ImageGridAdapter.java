/*
 * Shows image items as square thumbnails loaded through an ImageLoader and lets the user pick up
 * to 15 of them. getView reuses rows via ViewHolder tags, loads each item's URI into the photo
 * view, and shows the check icon when that URI string is already selected. Tapping a row adds the
 * URI string and increments the count. It then asks the hosting ImageselectionActivity to animate
 * the pick from the row's screen position, so the context passed in must be that activity.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lornevex.BirthdayVideoMaker.ImageselectionActivity;
import com.lornevex.BirthdayVideoMaker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Selection state lives in the static SlideList.selectedImages and ScreenUtils.selectedCount, so
 * it is shared across adapter instances and survives rebinding.
 */
public class ImageGridAdapter extends BaseAdapter {


    Context context;
    LayoutInflater inflater;
    /**
     * Separate list holding the same items as of construction; later changes to the caller's list
     * do not alter it.
     */
    private ArrayList<ImageItem> itemsCopy;
    ImageLoader imageLoader;
    private List<ImageItem> items = null;

    /**
     * Configures the ImageLoader singleton's defaults. These are memory and disk caching, RGB_565
     * (2 bytes per pixel), thumbnails capped by MaxSizeProcessor(400), and disk file names from
     * HashKeyGenerator.
     */
    private void initImageLoader() {
        DisplayOptions.Builder defaultOptionsBuilder = new DisplayOptions.Builder();
        defaultOptionsBuilder.cacheInMemory(true);
        defaultOptionsBuilder.cacheOnDisk(true);
        defaultOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        defaultOptionsBuilder.processor(new MaxSizeProcessor(400));
        DisplayOptions defaultOptions = defaultOptionsBuilder.build();
        ImageLoaderConfig.Builder configurationBuilder = new ImageLoaderConfig.Builder(this.context);
        configurationBuilder.fileNameGenerator(new HashKeyGenerator());
        configurationBuilder.defaultDisplayOptions(defaultOptions);
        ImageLoaderConfig configuration = configurationBuilder.build();
        this.imageLoader = ImageLoader.getInstance();
        this.imageLoader.init(configuration);
    }

    /**
     * context must be assigned before initImageLoader, which passes it to the config builder. The
     * field is then replaced by the loader argument, so displayImage goes to that instance.
     */
    public ImageGridAdapter(Context context, List<ImageItem> items, ImageLoader imageLoader) {
        this.context = context;
        initImageLoader();
        this.imageLoader = imageLoader;
        this.items = items;
        this.inflater = LayoutInflater.from(this.context);
        this.itemsCopy = new ArrayList<>();
        this.itemsCopy.addAll(items);
    }

    @Override
    public ImageItem getItem(int i) {
        return this.items.get(i);
    }

    /**
     * Writes the static counter that the 15-image cap reads, so the value applies to every adapter
     * instance.
     */
    public void setSelectionCount(int selection_count) {
        ScreenUtils.selectedCount = selection_count;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow list order rather than the items
        // themselves.
        return (long) position;
    }

    @Override
    @SuppressLint({"ResourceAsColor"})
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Inflated rows get square LayoutParams a third of the screen wide. For example, a 1080 px
        // screen gives 360 x 360 cells. thumbContainer and thumbLayout resolve to the same view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.row_gridviewlist, null);
            holder.photo = convertView.findViewById(R.id.ivAlbumPhoto);
            holder.thumbContainer = convertView.findViewById(R.id.flThumbContainer);
            holder.selectIcon = convertView.findViewById(R.id.imgbtn_select);
            holder.thumbLayout = convertView.findViewById(R.id.flThumbContainer);
            holder.thumbLayout.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth() / 3, ScreenUtils.getScreenWidth() / 3));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Per-bind options use a transparent placeholder and resetViewBeforeLoading. A recycled
        // row therefore clears its previous picture instead of showing it while the new one loads.
        DisplayOptions.Builder optionsBuilder = new DisplayOptions.Builder();
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(true);
        optionsBuilder.placeholder(android.R.color.transparent);
        optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        optionsBuilder.resetViewBeforeLoading(true);
        DisplayOptions options = optionsBuilder.build();
        Log.e("", "url=============>>>" + this.items.get(position).getUri());
        this.imageLoader.displayImage(this.items.get(position).getUri().toString(), holder.photo, options);
        // Visibility is set in both branches because a recycled row may still carry the previous
        // item's icon state.
        if (SlideList.selectedImages.contains(this.items.get(position).getUri().toString())) {
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectIcon.setVisibility(View.GONE);
        }
        final ViewHolder finalHolder = holder;
        // Listeners are replaced on every bind so they capture the current position. A recycled
        // row then acts on its new item, not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("", "====view ====");
                if (!SlideList.selectedImages.contains(ImageGridAdapter.this.items.get(position).getUri().toString())) {
                    // Tapping an already selected image does nothing; there is no deselect. With a
                    // count of 14, the tap is accepted and the count becomes 15. At 15, the toast
                    // is shown instead.
                    if (ScreenUtils.selectedCount < 15) {
                        int[] coordinates = new int[2];
                        ScreenUtils.selectedCount = ScreenUtils.selectedCount + 1;
                        // The count is incremented before the callback, so the activity receives
                        // the new total (1 for the first pick). The start y is moved up by one
                        // view height: a top of 900 with height 360 gives 540.
                        v.getLocationOnScreen(coordinates);
                        ((ImageselectionActivity) ImageGridAdapter.this.context).animateToSelected(ImageGridAdapter.this.items.get(position).getUri(), coordinates[0], coordinates[1] - v.getHeight(), ScreenUtils.selectedCount);
                        SlideList.selectedImages.add(ImageGridAdapter.this.items.get(position).getUri().toString());
                        finalHolder.selectIcon.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(context, "You Can Select Maximum 15 Images...", Toast.LENGTH_LONG).show();
                    }
                }
                Log.e("", "Image Url" + ImageGridAdapter.this.items.get(position).getUri().toString());
            }
        });
        // Repeats the row listener's add steps. It only acts when this URI is not yet in the
        // selected set.
        holder.selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("", "==== imgbtn ====");
                if (!SlideList.selectedImages.contains(ImageGridAdapter.this.items.get(position).getUri().toString())) {
                    int[] coordinates = new int[2];
                    ScreenUtils.selectedCount = ScreenUtils.selectedCount + 1;
                    v.getLocationOnScreen(coordinates);
                    ((ImageselectionActivity) ImageGridAdapter.this.context).animateToSelected(ImageGridAdapter.this.items.get(position).getUri(), coordinates[0], coordinates[1] - v.getHeight(), ScreenUtils.selectedCount);
                    SlideList.selectedImages.add(ImageGridAdapter.this.items.get(position).getUri().toString());
                    finalHolder.selectIcon.setVisibility(View.VISIBLE);
                }
            }
        });
        return convertView;
    }

    public class ViewHolder {
        RoundedImageView photo;
        FrameLayout thumbContainer;
        ImageView selectIcon;
        FrameLayout thumbLayout;
    }
}
