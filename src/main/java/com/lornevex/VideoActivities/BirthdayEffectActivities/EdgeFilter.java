/*
 * Takes colour differences between samples 0.002 apart in x and y and adds the lengths of both.
 * The pixel's colour is then multiplied by that sum and by sliderValue. Flat areas give 0 and so
 * turn black, and the output alpha is always 1.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

/**
 * Keeps only the edges, in their own colours, on black; sliderValue (0 to about 12) is their brightness.
 */
public class EdgeFilter extends FilterItem {
    public EdgeFilter() {
        setFragmentShader(HEADER + "void main(){\nvec2 s = vec2(0.002);\nvec4 color = texture2D(inputImageTexture, textureCoordinate);\nvec4 dx = texture2D(inputImageTexture, textureCoordinate + vec2(s.x, 0.0)) - texture2D(inputImageTexture, textureCoordinate - vec2(s.x, 0.0));\nvec4 dy = texture2D(inputImageTexture, textureCoordinate + vec2(0.0, s.y)) - texture2D(inputImageTexture, textureCoordinate - vec2(0.0, s.y));\ngl_FragColor = vec4(color.rgb * (length(dx.rgb) + length(dy.rgb)) * sliderValue, 1.0);\n}");
    }
}
