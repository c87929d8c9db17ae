/*
 * Lets the user type a line of text, pick a font from the asset folder "font" and a color from a
 * fixed palette, and previews both in previewText and the input field. applyFont and setTextColor
 * update selectedTypeface and textColor, which the OK handler later reads to draw the text into a
 * bitmap with renderTextBitmap. That bitmap is left in the static ImageEditor.stickerBitmap, and
 * the activity finishes with RESULT_OK half a second later. A native ad is requested in onCreate
 * and inflated into adContainer by bindNativeAd once onAdLoaded fires.
 */
package com.lornevex.BirthdayVideoMaker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.lornevex.VideoActivities.BirthdayEffectActivities.ColorAdapter;
import com.lornevex.VideoActivities.BirthdayEffectActivities.FontAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AddTextActivity extends Activity {


    FontAdapter fontAdapter;
    InputMethodManager inputManager;
    RecyclerView.LayoutManager layoutManager;
    NativeAdLayout adContainer;
    FrameLayout exitLayout;
    ImageView backButton;
    /**
     * Filled from the asset listing in onCreate and indexed by applyFont; it stays null if the
     * listing throws.
     */
    String[] fontNames = null;
    RecyclerView styleList;
    RecyclerView colorList;
    /**
     * Hex strings handed to ColorAdapter as the palette, in this order.
     */
    String[] colors = {"#d80b55", "#d80085", "#662d91", "#2e3192", "#0054a6", "#0072bc", "#00aeef", "#00a99d", "#00a651", "#39b54a", "#8dc63f", "#fff200", "#f7941d", "#f26522", "#ed1c24", "#000000", "#ffffff", "#311b92", "#827717", "#1b5e20", "#ea80fc", "#4a148c", "#f57f17"};
    ImageView okButton;
    /**
     * Typeface used both for on-screen preview and for the rendered bitmap; starts as
     * font/font1.ttf and is replaced by applyFont.
     */
    Typeface selectedTypeface;
    TextView previewText;
    /**
     * Color used when rendering the bitmap; starts black to match the input field's initial color.
     */
    int textColor = Color.BLACK;
    EditText textInput;
    TextView headingText;
    TextView fontLabel;
    TextView colorLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.addtext_activity);
        backButton = this.findViewById(R.id.bck);
        okButton = this.findViewById(R.id.btn_okk);
        previewText = this.findViewById(R.id.temp);
        textInput = this.findViewById(R.id.edt);
        headingText = this.findViewById(R.id.txtheading);
        fontLabel = this.findViewById(R.id.txtfont);
        colorLabel = this.findViewById(R.id.txtcolor);
        // This typeface styles only the three labels, not the user's text.
        Typeface typeface = Typeface.createFromAsset(this.getAssets(), "MontserratAlternates-Regular.ttf");
        headingText.setTypeface(typeface);
        fontLabel.setTypeface(typeface);
        colorLabel.setTypeface(typeface);
        this.textInput.setTextColor(Color.BLACK);
        this.styleList = findViewById(R.id.recycler_viewstyle);
        this.colorList = this.findViewById(R.id.recycler_viewcolor);
        this.exitLayout = findViewById(R.id.llexit);
        this.adContainer = findViewById(R.id.native_ad_container);
        // Shown before the ad loads, so it stays visible and empty if no ad arrives.
        this.adContainer.setVisibility(View.VISIBLE);
        this.loadNativeAd();

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddTextActivity.this.onBackPressed();
            }
        });
        this.textInput.setTextColor(Color.BLACK);
        this.textInput.setText("");
        this.previewText.setText("");
        this.styleList.setHasFixedSize(true);
        this.colorList.setHasFixedSize(true);
        // If listing fails, the exception is only printed and FontAdapter receives the null array.
        try {
            this.fontNames = this.getAssets().list("font");
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.fontAdapter = new FontAdapter(this, this.fontNames);
        this.styleList.setAdapter(this.fontAdapter);
        // One horizontal span gives a single scrolling row.
        this.layoutManager = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        this.styleList.setLayoutManager(this.layoutManager);
        ColorAdapter colorAdapter = new ColorAdapter(this, this.colors);
        this.colorList.setAdapter(colorAdapter);
        // A fresh manager is needed because a RecyclerView LayoutManager can be attached to only
        // one RecyclerView at a time; the field ends up holding the color list's manager.
        this.layoutManager = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        this.colorList.setLayoutManager(this.layoutManager);
        this.textInput.setFocusable(true);
        this.textInput.requestFocus();
        // The keyboard is requested in several ways at once, and the window soft-input mode also
        // asks for it to be visible when the window gets focus, so typing can start without a tap.
        this.inputManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        this.inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        ((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(this.textInput, InputMethodManager.SHOW_FORCED);
        ((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        // Default font, applied before the user picks one so the OK handler never renders with a
        // null typeface chosen here.
        this.selectedTypeface = Typeface.createFromAsset(this.getAssets(), "font/font1.ttf");
        this.textInput.setTypeface(this.selectedTypeface);
        this.textInput.requestFocus();

        this.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddTextActivity.this.previewText.setText(AddTextActivity.this.textInput.getText().toString());
                textInput.setCursorVisible(false);
                // Empty input shows a toast and leaves the activity open; only non-empty text is
                // rendered.
                if (AddTextActivity.this.textInput.getText().toString().length() != 0) {
                    // Drawn at a text size of 200 px with the currently chosen color and typeface;
                    // the bitmap travels through the static field, since the result carries only
                    // RESULT_OK.
                    ImageEditor.stickerBitmap = renderTextBitmap(AddTextActivity.this.textInput.getText().toString(), 200f, AddTextActivity.this.textColor, AddTextActivity.this.selectedTypeface);
                    if (AddTextActivity.this.textInput.length() > 0) {
                        AddTextActivity.this.textInput.getText().clear();
                    }
                    AddTextActivity.this.textInput.getText().clear();
                    AddTextActivity.this.textInput.append("some string");
                    // The keyboard is hidden using the clicked view's window token before the
                    // activity closes.
                    AddTextActivity.this.inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    Handler handler = new Handler();
                    // The result and finish run 500 ms later on the looper of the thread that
                    // created the Handler, the main thread here.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            AddTextActivity.this.setResult(RESULT_OK);
                            AddTextActivity.this.finish();
                        }
                    }, 500);
                } else {
                    Toast.makeText(AddTextActivity.this.getApplication(), "Please Enter Text...", Toast.LENGTH_LONG).show();
                }
            }
        });
        // On every focus change, gained or lost, a keyboard request is posted so it runs after the
        // current focus handling finishes.
        textInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                textInput.post(new Runnable() {

                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }
        });
    }

    /**
     * Builds a native ad from the ad unit id string resource; only onAdLoaded acts, passing the
     * same ad object to bindNativeAd, while errors and other callbacks do nothing.
     */
    private void loadNativeAd() {
        final NativeAd appinitNativeAd = new NativeAd(getApplicationContext(), getString(R.string.native_ad_unit_Idfb));
        appinitNativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                bindNativeAd(appinitNativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        appinitNativeAd.loadAd();
    }

    /**
     * Requires fontNames to be non-null and position within its length; with names
     * {"a.ttf","b.ttf","c.ttf"} and position 2 it loads "font/c.ttf". The font file is read from
     * assets again on every call, and textColor is left unchanged.
     */
    public void applyFont(int position) {
        this.selectedTypeface = Typeface.createFromAsset(this.getAssets(), "font/" + this.fontNames[position]);
        this.textInput.setTypeface(this.selectedTypeface);
        this.previewText.setTypeface(this.selectedTypeface);

    }

    /**
     * Both branches store the color in textColor for the OK handler and apply it to the input
     * field; the preview gets it too.
     */
    public void setTextColor(int color) {
        if (color == Color.BLACK) {
            this.textInput.setTextColor(Color.BLACK);
            this.textColor = Color.BLACK;
        } else {
            this.textColor = color;
            this.textInput.setTextColor(color);
        }
        this.previewText.setTextColor(color);
    }

    /**
     * Width is the measured text width rounded to the nearest pixel, height is ascent plus descent
     * plus 40 px of padding, and the baseline is pushed 10 px down, leaving 10 px above and 30 px
     * below. With an ascent of -185.6 and a descent of 48.8, height is (int)(234.9) = 234, the
     * bitmap is 274 px tall and text is drawn at y = 195.6. Empty text would give width 0, which
     * createBitmap rejects; the OK handler only calls this for non-empty text.
     */
    public Bitmap renderTextBitmap(String text, float textSize, int textColor, Typeface typeface) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTypeface(typeface);

        paint.setTextAlign(Paint.Align.LEFT);
        float baseline = -paint.ascent(); // ascent() is negative
        int width = (int) (paint.measureText(text) + 0.5f); // round
        int height = (int) (baseline + paint.descent() + 0.5f);
        Bitmap image = Bitmap.createBitmap(width, height+40, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline+10, paint);
        return image;
    }

    /**
     * Clears any earlier view registration, inflates the ad layout with attachToRoot false and
     * then adds it to adContainer by hand.
     */
    public void bindNativeAd(NativeAd appinitNativeAd) {
        appinitNativeAd.unregisterView();
        LayoutInflater inflater = LayoutInflater.from(this.getApplicationContext());
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.fbnative_ad, adContainer, false);
        adContainer.addView(adView);
        // Looked up on the activity rather than adView; the old contents are cleared so only one
        // options view sits at index 0.
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(getApplicationContext(), appinitNativeAd, adContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdTitle.setText(appinitNativeAd.getAdvertiserName());
        ((TextView) adView.findViewById(R.id.native_ad_body)).setText(appinitNativeAd.getAdBodyText());
        ((TextView) adView.findViewById(R.id.native_ad_social_context)).setText(appinitNativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(appinitNativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(appinitNativeAd.getAdCallToAction());
        nativeAdSponsoredLabel.setText(appinitNativeAd.getSponsoredTranslation());
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and call-to-action button are registered as clickable; the media and icon
        // views are passed separately for the ad to fill.
        appinitNativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }
}
