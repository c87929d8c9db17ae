/*
 * Shows the exit screen, with yes and no buttons, a rate-app button and a three-column animated
 * grid of store listings. The three lists urls, titles and icons are filled in the same order and
 * handed together to BirthdayEffectAdapter, so one index in each describes one grid entry. The
 * back key and "no" both start a fresh HomeActivity and finish this screen, because HomeActivity
 * finishes itself when it opens this one and so is no longer on the back stack. "Yes" only
 * finishes this activity.
 */
package com.lornevex.BirthdayVideoMaker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.mlsdev.animatedrv.AnimatedRecyclerView;
import com.lornevex.VideoActivities.BirthdayEffectActivities.BirthdayEffectAdapter;

import java.util.ArrayList;

public class ExitActivity extends Activity{

    ImageView rateAppButton, yesButton, noButton;
    TextView exitText;
    private BirthdayEffectAdapter adapter;
    GridLayoutManager layoutManager;
    /**
     * These three lists are parallel. Adding, removing or reordering an entry means changing all
     * three at the same position, or titles and icons will pair with the wrong link.
     */
    ArrayList<String> urls = new ArrayList<>();
    ArrayList<Integer> icons = new ArrayList<>();
    ArrayList<String> titles = new ArrayList<>();

    /**
     * Starts a new HomeActivity rather than returning to one, since HomeActivity called finish()
     * before opening this screen.
     */
    @Override
    public void onBackPressed() {
        Intent i=new Intent(this,HomeActivity.class);
        startActivity(i);
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_activity);

        noButton = findViewById(R.id.btnno);
        yesButton = findViewById(R.id.btnyes);
        exitText = findViewById(R.id.txtexit);
        rateAppButton=findViewById(R.id.btnrateapp);
        {
            // Button sizes are scaled from a 1080x1920 reference layout
            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 305 / 1080, (getResources().getDisplayMetrics().heightPixels * 122 / 1920));
            // Integer math truncates after multiplying. On a 720x1280 screen, 720*305/1080 = 203
            // and 1280*122/1920 = 81, so each button is 203 by 81 pixels.
            parms.gravity = Gravity.CENTER;
            // One params object is shared by all three buttons, so they always get the same size
            // and gravity.
            yesButton.setLayoutParams(parms);
            noButton.setLayoutParams(parms);
            rateAppButton.setLayoutParams(parms);
        }
        AnimatedRecyclerView mRecyclerView = findViewById(R.id.recycler_view);
        // Entry order here fixes the grid order; the titles and icons below follow the same
        // sequence of eleven entries.
        urls.add("https://play.google.com/store/apps/details?id=com.examplestudio.naturevideomaker&hl=en_IN");
        urls.add("https://play.google.com/store/apps/details?id=com.examplestudio.LovePhotoSlideshow&hl=en_IN");
        urls.add("https://play.google.com/store/apps/details?id=com.examplestudio.Anniversaryeffectvideo&hl=en");
        urls.add("https://play.google.com/store/apps/details?id=com.examplestudio.magicstatusvideo&hl=en_IN");
        urls.add("https://play.google.com/store/apps/details?id=com.examplestudio.dripeffectphotoeditor&hl=en_IN");
        urls.add("https://play.google.com/store/apps/details?id=com.examplestudio.facemaskphotoeditor&hl=en_IN");
        urls.add("https://play.google.com/store/apps/details?id=com.examplestudio.iplstatusvideomaker&hl=en");
        urls.add("https://play.google.com/store/apps/details?id=com.examplestudio.video_editor&hl=en_IN");
        urls.add("https://play.google.com/store/apps/details?id=com.examplestudio.tiktokvideodownloader&hl=en_IN");
        urls.add("https://play.google.com/store/apps/details?id=com.examplestudio.allstatussavervideodownloader&hl=en_IN");
        urls.add("https://play.google.com/store/apps/details?id=com.examplestudio.Lovephotoanimation&hl=en_IN");

        titles.add("Nature Effect Video Maker");
        titles.add("Romantic Love Photo Video Maker");
        titles.add("Anniversary Effect Video Maker");
        titles.add("MBit Magic Status Video Maker");
        titles.add("Drip Art Photo Editor");
        titles.add("Face Mask - Medical & Surgical Mask Photo Editor");
        titles.add("IPL Status Video Maker");
        titles.add("All Video Editor : Effect, Fast, Slow, Reverse");
        titles.add("TikTok Video Downloader - No Watermark");
        titles.add("All Status Saver - Video Downloader");
        titles.add("Love Photo Effect Video Maker");

        // These are drawable resource ids, stored as Integer so they can be passed to the adapter
        // next to the strings.
        icons.add(R.drawable.icon3);
        icons.add(R.drawable.icon2);
        icons.add(R.drawable.iconaniv);
        icons.add(R.drawable.icon4);
        icons.add(R.drawable.icon5);
        icons.add(R.drawable.icon6);
        icons.add(R.drawable.iconipl);
        icons.add(R.drawable.icon7);
        icons.add(R.drawable.icon8);
        icons.add(R.drawable.icon9);
        icons.add(R.drawable.icon10);

        // Item changes won't resize the RecyclerView itself, so it can skip a full relayout when
        // the adapter changes.
        mRecyclerView.setHasFixedSize(true);

        // With 3 columns, the 11 entries fill 4 rows, and the last row holds two items.
        layoutManager = new GridLayoutManager(ExitActivity.this, 3);
        mRecyclerView.setLayoutManager(layoutManager);

        adapter = new BirthdayEffectAdapter(ExitActivity.this, urls, titles, icons);
        mRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Runs the view's layout animation on the next layout pass, so the grid animates in when
        // the screen first appears.
        mRecyclerView.scheduleLayoutAnimation();

        // Loads the font from the app's assets by exact file name, so renaming the asset breaks
        // this line.
        Typeface type = Typeface.createFromAsset(getAssets(), "MontserratAlternates-Regular.ttf");
        exitText.setTypeface(type);

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(ExitActivity.this,HomeActivity.class);
                startActivity(i);
                finish();
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike "no", this opens nothing, so closing this screen leaves the app.
                finish();
            }
        });
        rateAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market scheme opens the store listing for this app's own package. Without a
                // store app, ActivityNotFoundException falls back to the web page.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });
    }
}
