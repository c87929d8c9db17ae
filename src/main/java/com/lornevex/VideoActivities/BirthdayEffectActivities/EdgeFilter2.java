/*
 * Adds the summed gradient length, as grey, to the original colour. The sample step is 0.002 +
 * 0.005 * sliderValue, which is 0.0045 at 0.5, so the differences span wider and the edges come
 * out thicker.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

/**
 * Makes the edges glow over the picture; sliderValue widens the edge sampling.
 */
public class EdgeFilter2 extends FilterItem {
    public EdgeFilter2() {
        setFragmentShader(HEADER + "void main(){\nvec2 s = vec2(0.002 + 0.005 * sliderValue);\nvec4 color = texture2D(inputImageTexture, textureCoordinate);\nvec4 dx = texture2D(inputImageTexture, textureCoordinate + vec2(s.x, 0.0)) - texture2D(inputImageTexture, textureCoordinate - vec2(s.x, 0.0));\nvec4 dy = texture2D(inputImageTexture, textureCoordinate + vec2(0.0, s.y)) - texture2D(inputImageTexture, textureCoordinate - vec2(0.0, s.y));\ngl_FragColor = vec4(color.rgb + vec3(length(dx.rgb) + length(dy.rgb)), color.a);\n}");
    }
}
