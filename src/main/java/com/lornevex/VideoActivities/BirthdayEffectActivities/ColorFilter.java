/*
 * Each channel's tint is a sine of sliderValue plus its own phase offset. The grey is multiplied
 * by twice that tint, so a channel whose tint is full comes out at double brightness.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

/**
 * Tints the grey picture with one colour; sliderValue (0 to about 12) goes round the colours twice.
 */
public class ColorFilter extends FilterItem {
    public ColorFilter() {
        setFragmentShader(HEADER + "void main(){\nvec4 color = texture2D(inputImageTexture, textureCoordinate);\nfloat gray = dot(color.rgb, vec3(0.299, 0.587, 0.114));\nvec3 tint = 0.5 + 0.5 * sin(sliderValue + vec3(0.0, 2.094, 4.189));\ngl_FragColor = vec4(gray * tint * 2.0, color.a);\n}");
    }
}
