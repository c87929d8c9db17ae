/*
 * Subtracts the colour one diagonal step of 0.003 back from the colour one step forward, scales
 * the difference by sliderValue, adds it to mid grey and averages the channels. Flat areas stay
 * 0.5 grey.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

/**
 * Grey relief lit from the top left; sliderValue (0 to about 12) is the depth.
 */
public class EmbossFilter extends FilterItem {
    public EmbossFilter() {
        setFragmentShader(HEADER + "void main(){\nvec2 s = vec2(0.003);\nvec4 color = texture2D(inputImageTexture, textureCoordinate);\nvec3 relief = vec3(0.5) + (texture2D(inputImageTexture, textureCoordinate + s).rgb - texture2D(inputImageTexture, textureCoordinate - s).rgb) * sliderValue;\ngl_FragColor = vec4(vec3(dot(relief, vec3(0.333))), color.a);\n}");
    }
}
