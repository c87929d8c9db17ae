/*
 * Inside radius 0.5 each pixel is sampled nearer the centre: with sliderValue 0.5 the centre
 * offset is scaled by 0.75, rising to 1 at the rim so the edge joins smoothly.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

/**
 * Magnifies a disc in the middle of the frame; sliderValue sets how far it bulges.
 */
public class BulgeFilter extends FilterItem {
    public BulgeFilter() {
        setFragmentShader(HEADER + "void main(){\nvec2 d = textureCoordinate - vec2(0.5);\nfloat r = length(d);\nvec2 uv = textureCoordinate;\nif (r < 0.5) {\nuv = vec2(0.5) + d * (1.0 - (0.5 - r) / 0.5 * sliderValue * 0.5);\n}\ngl_FragColor = texture2D(inputImageTexture, uv);\n}");
    }
}
