/*
 * Mixes each colour with 1 minus itself by min(sliderValue, 1), so 0.5 turns every pixel mid grey;
 * alpha is kept.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

/**
 * Blends towards the negative image; sliderValue 1 or more is the full negative.
 */
public class InvertFilter extends FilterItem {
    public InvertFilter() {
        setFragmentShader(HEADER + "void main(){\nvec4 color = texture2D(inputImageTexture, textureCoordinate);\ngl_FragColor = vec4(mix(color.rgb, 1.0 - color.rgb, min(sliderValue, 1.0)), color.a);\n}");
    }
}
