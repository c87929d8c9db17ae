/*
 * Light is 1 minus the distance from the centre in texture units: 1 at the centre and about 0.29
 * in a corner. It is scaled by sliderValue and added to every channel.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

/**
 * Adds light that is brightest in the middle of the frame; sliderValue is its strength.
 */
public class LightFilter extends FilterItem {
    public LightFilter() {
        setFragmentShader(HEADER + "void main(){\nvec4 color = texture2D(inputImageTexture, textureCoordinate);\nfloat light = 1.0 - distance(textureCoordinate, vec2(0.5));\ngl_FragColor = vec4(color.rgb + light * sliderValue, color.a);\n}");
    }
}
