/*
 * Multiplies RGB by 2^(2 * sliderValue - 1): sliderValue 0 halves the light, 1 doubles it and 1.5
 * quadruples it; alpha is kept.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

/**
 * Scales the light like a camera's exposure: sliderValue 0.5 is unchanged, each 0.5 more doubles it.
 */
public class ExposureFilter extends FilterItem {
    public ExposureFilter() {
        setFragmentShader(HEADER + "void main(){\nvec4 color = texture2D(inputImageTexture, textureCoordinate);\ngl_FragColor = vec4(color.rgb * pow(2.0, sliderValue * 2.0 - 1.0), color.a);\n}");
    }
}
