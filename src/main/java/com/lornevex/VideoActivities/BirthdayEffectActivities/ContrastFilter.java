/*
 * Scales each channel's distance from 0.5 by 1 + sliderValue: at 0.5 a channel of 0.7 becomes 0.8,
 * and alpha stays.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

/**
 * Stretches the colours away from mid grey; sliderValue 0 leaves them as they are.
 */
public class ContrastFilter extends FilterItem {
    public ContrastFilter() {
        setFragmentShader(HEADER + "void main(){\nvec4 color = texture2D(inputImageTexture, textureCoordinate);\ngl_FragColor = vec4((color.rgb - 0.5) * (1.0 + sliderValue) + 0.5, color.a);\n}");
    }
}
