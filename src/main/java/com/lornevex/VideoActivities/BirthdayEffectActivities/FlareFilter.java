/*
 * Adds a warm glow equal to sliderValue * 0.02 / (distance + 0.02) from (0.7, 0.3). At sliderValue
 * 1 the glow is 1 at that point and 0.1 at distance 0.18.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

/**
 * A warm lens flare at the upper right; sliderValue (0 to about 12) is its size.
 */
public class FlareFilter extends FilterItem {
    public FlareFilter() {
        setFragmentShader(HEADER + "void main(){\nvec4 color = texture2D(inputImageTexture, textureCoordinate);\nfloat glow = sliderValue * 0.02 / (distance(textureCoordinate, vec2(0.7, 0.3)) + 0.02);\ngl_FragColor = vec4(color.rgb + vec3(1.0, 0.8, 0.5) * glow, color.a);\n}");
    }
}
