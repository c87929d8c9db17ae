package com.lornevex.BirthdayVideoMaker;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class H3ScratchTest {
    @Test
    public void scratch() {
        Bitmap src = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        src.eraseColor(0xffff0000);
        for (Bitmap.Config cfg : new Bitmap.Config[]{Bitmap.Config.ARGB_8888, Bitmap.Config.RGB_565}) {
            Bitmap target = Bitmap.createBitmap(10, 10, cfg);
            new Canvas(target).drawBitmap(src, 0, 0, null);
            System.out.println("DBG " + cfg + " " + Integer.toHexString(target.getPixel(3, 3)));
            Bitmap t2 = Bitmap.createBitmap(android.util.DisplayMetrics.class.cast(android.content.res.Resources.getSystem().getDisplayMetrics()), 10, 10, cfg);
            new Canvas(t2).drawBitmap(src, 0, 0, null);
            System.out.println("DBG dm " + cfg + " " + Integer.toHexString(t2.getPixel(3, 3)) + " copy " + Integer.toHexString(Bitmap.createBitmap(t2).getPixel(3,3)));
        }
    }
}
