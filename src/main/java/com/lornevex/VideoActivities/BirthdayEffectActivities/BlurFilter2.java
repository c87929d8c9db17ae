/*
 * Averages the pixel with four neighbours to its left, right, top and bottom, each 0.01 ×
 * sliderValue away in texture coordinates, weighting all five by 0.2. At sliderValue 0 all five
 * samples coincide and the output equals the input.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

/**
 * Softens the frame with a five-point cross; sliderValue is the spread.
 */
public class BlurFilter2 extends FilterItem {
    public BlurFilter2() {
        setFragmentShader(HEADER + "void main(){\nvec2 s = vec2(0.01 * sliderValue);\nvec4 sum = texture2D(inputImageTexture, textureCoordinate);\nsum += texture2D(inputImageTexture, textureCoordinate + vec2(s.x, 0.0));\nsum += texture2D(inputImageTexture, textureCoordinate - vec2(s.x, 0.0));\nsum += texture2D(inputImageTexture, textureCoordinate + vec2(0.0, s.y));\nsum += texture2D(inputImageTexture, textureCoordinate - vec2(0.0, s.y));\ngl_FragColor = sum * 0.2;\n}");
    }
}
