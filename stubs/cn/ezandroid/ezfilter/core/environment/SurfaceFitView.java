// Stand-in for the EZFilter library's SurfaceFitView (not served; a GL surface view, and GL does not
// run on this host): a plain view that keeps its scale type and takes touches like any view.
package cn.ezandroid.ezfilter.core.environment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SurfaceFitView extends View {
    private FitViewHelper.ScaleType scaleType = FitViewHelper.ScaleType.FIT_CENTER;

    public SurfaceFitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stores the type; the library's view fits its rendered frames by it.
     */
    public void setScaleType(FitViewHelper.ScaleType scaleType) {
        this.scaleType = scaleType;
    }
}
