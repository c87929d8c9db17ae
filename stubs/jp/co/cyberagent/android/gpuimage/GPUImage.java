// Stand-in for the GPUImage library (a GL renderer that is not served under these names, and GL
// does not run on this host): only the members the app calls. The filter is kept, and the result is
// a plain copy of the bitmap.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {
    private GPUImageFilter filter;
    private Bitmap image;

    public GPUImage(Context context) {
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public Bitmap getBitmapWithFilterApplied() {
        return getBitmapWithFilterApplied(image);
    }

    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        // Ignores the kept filter; the library draws the bitmap through it with GL.
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
