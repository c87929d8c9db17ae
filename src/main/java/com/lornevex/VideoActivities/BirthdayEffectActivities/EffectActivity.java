/*
 * Shows the effect thumbnails listed in the thumbeffect asset folder in a two-column grid below a
 * banner ad. Choosing one through selectEffect stores its position in the static selectedEffect,
 * sets RESULT_OK and closes the screen.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.lornevex.BirthdayVideoMaker.R;

import java.io.IOException;
import java.util.ArrayList;

public class EffectActivity extends Activity {
    private AdView adView;
    String[] thumbNames;
    /**
     * Static, so it is shared across instances; onDestroy sets it back to null.
     */
    public static RecyclerView recyclerView;
    public static int selectedEffect;
    GridLayoutManager layoutManager;

    public EffectActivity() {
        new ArrayList<>(0);
        thumbNames = null;
    }

    /**
     * The result carries no Intent data, so whoever waits for RESULT_OK must read the chosen
     * position from the static selectedEffect.
     */
    public void selectEffect(int pos) {
        selectedEffect = pos;
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.effectactivity);
        recyclerView = findViewById(R.id.recycler_view_sticker);

        // Facebook banner ad
        this.adView = new AdView(this, getString(R.string.banner_ad_unit_idfb), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = this.findViewById(R.id.banner_container);
        adContainer.setVisibility(View.VISIBLE);
        adContainer.addView(adView);
        adView.loadAd();

        recyclerView.setHasFixedSize(true);

        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);

        // If listing the assets throws, thumbNames stays null and the adapter is built with null.
        try {
            thumbNames = getAssets().list("thumbeffect");
        } catch (IOException e) {
            e.printStackTrace();
        }
        ThumbnailAdapter adapter = new ThumbnailAdapter(this, thumbNames);

        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static field would otherwise keep this finished screen alive.
        recyclerView = null;
    }
}
