/*
 * Sums the pixel and its eight neighbours, spaced 0.002 × sliderValue apart in texture
 * coordinates, and divides by 9. At sliderValue 5 the samples lie 0.01 apart, and at 0 all nine
 * read the same pixel.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

/**
 * Softens the frame with a 3 x 3 box; sliderValue (0 to about 12) is the spread in steps of 0.002.
 */
public class BlurFilter extends FilterItem {
    public BlurFilter() {
        setFragmentShader(HEADER + "void main(){\nvec2 s = vec2(0.002 * sliderValue);\nvec4 sum = vec4(0.0);\nfor (int x = -1; x <= 1; x++) {\nfor (int y = -1; y <= 1; y++) {\nsum += texture2D(inputImageTexture, textureCoordinate + vec2(float(x), float(y)) * s);\n}\n}\ngl_FragColor = sum / 9.0;\n}");
    }
}
