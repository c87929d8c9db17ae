// Stand-in for the EZFilter library's FitViewHelper (not served; its view renders through GL, which
// does not run on this host): only the scale types the app names.
package cn.ezandroid.ezfilter.core.environment;

public class FitViewHelper {
    public enum ScaleType {
        FIT_CENTER, CENTER_CROP
    }
}
