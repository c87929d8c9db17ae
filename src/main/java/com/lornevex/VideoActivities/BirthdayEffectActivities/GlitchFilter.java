/*
 * The shader takes red from the right of each pixel, blue from the left and green in place, and
 * forces alpha to 1. At slider 1 the shift is 3% of the texture width.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

/**
 * Pulls the red and blue channels apart sideways; sliderValue is the offset.
 */
public class GlitchFilter extends FilterItem {
    public GlitchFilter() {
        setFragmentShader(HEADER + "void main(){\nfloat shift = 0.03 * sliderValue;\nfloat r = texture2D(inputImageTexture, textureCoordinate + vec2(shift, 0.0)).r;\nfloat g = texture2D(inputImageTexture, textureCoordinate).g;\nfloat b = texture2D(inputImageTexture, textureCoordinate - vec2(shift, 0.0)).b;\ngl_FragColor = vec4(r, g, b, 1.0);\n}");
    }
}
