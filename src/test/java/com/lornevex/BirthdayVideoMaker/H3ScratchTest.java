package com.lornevex.BirthdayVideoMaker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class H3ScratchTest {
    @Test
    public void scratch() {
        Bitmap src = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        src.eraseColor(0xffff0000);
        FrameLayout fl = new FrameLayout(RuntimeEnvironment.getApplication());
        PhotoImageView iv = new PhotoImageView(RuntimeEnvironment.getApplication(), null);
        iv.setImageBitmap(src);
        fl.addView(iv, new FrameLayout.LayoutParams(10, 10));
        fl.measure(View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        fl.layout(0, 0, 10, 10);
        Bitmap direct = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        fl.draw(new Canvas(direct));
        System.out.println("DBG direct " + Integer.toHexString(direct.getPixel(3, 3)));
        fl.setDrawingCacheEnabled(true);
        fl.buildDrawingCache();
        Bitmap c = fl.getDrawingCache(true);
        System.out.println("DBG cache " + c.getConfig() + " " + Integer.toHexString(c.getPixel(3, 3)));
    }
}
