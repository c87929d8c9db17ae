/*
 * Adds sliderValue minus 0.5 to each colour channel and keeps alpha; for example, at 0.7 every
 * channel rises by 0.2.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

/**
 * Adds brightness: sliderValue 0.5 is unchanged, lower darkens, higher lightens.
 */
public class BrightnessFilter extends FilterItem {
    public BrightnessFilter() {
        setFragmentShader(HEADER + "void main(){\nvec4 color = texture2D(inputImageTexture, textureCoordinate);\ngl_FragColor = vec4(color.rgb + (sliderValue - 0.5), color.a);\n}");
    }
}
