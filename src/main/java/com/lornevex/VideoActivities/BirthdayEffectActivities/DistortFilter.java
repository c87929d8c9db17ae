/*
 * Shifts each row sideways by sin(y * 30) * 0.02 * sliderValue. At 0.5 the largest shift is 0.01
 * of the width, with about five waves down the frame.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

/**
 * Bends the frame in horizontal waves; sliderValue is the wave height.
 */
public class DistortFilter extends FilterItem {
    public DistortFilter() {
        setFragmentShader(HEADER + "void main(){\nvec2 uv = textureCoordinate;\nuv.x += sin(uv.y * 30.0) * 0.02 * sliderValue;\ngl_FragColor = texture2D(inputImageTexture, uv);\n}");
    }
}
