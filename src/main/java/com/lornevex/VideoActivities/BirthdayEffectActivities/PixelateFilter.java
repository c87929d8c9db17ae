/*
 * Block size in texture units is 0.002 + 0.05 x sliderValue, so 1 gives 0.052, about 19 blocks
 * across. Each block shows its centre texel.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

/**
 * Draws the frame in square blocks; sliderValue sets the block size.
 */
public class PixelateFilter extends FilterItem {
    public PixelateFilter() {
        setFragmentShader(HEADER + "void main(){\nfloat size = 0.002 + 0.05 * sliderValue;\nvec2 uv = floor(textureCoordinate / size) * size + size * 0.5;\ngl_FragColor = texture2D(inputImageTexture, uv);\n}");
    }
}
