// Stand-in for the GPUImage library (GL, not served here): the common type of the filters that
// GPUImage.setFilter takes. It holds no shader; the stand-in renderer copies the bitmap.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
}
