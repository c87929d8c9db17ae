// Stand-in for one GPUImage filter (GL, not served here): a plain filter type; the stand-in
// renderer copies the bitmap.
package jp.co.cyberagent.android.gpuimage;

public class g extends GPUImageFilter {
}
