/*
 * Rotates hue in YIQ space: it splits each pixel into luma Y and chroma I, Q, turns the (I, Q)
 * pair by an angle, then converts back, keeping Y and alpha.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

/**
 * Turns the hue round the colour wheel; sliderValue 1 is a full turn.
 */
public class HueFilter extends FilterItem {
    public HueFilter() {
        setFragmentShader(HEADER + "void main(){\nvec4 color = texture2D(inputImageTexture, textureCoordinate);\nfloat y = dot(color.rgb, vec3(0.299, 0.587, 0.114));\nfloat i = dot(color.rgb, vec3(0.596, -0.274, -0.322));\nfloat q = dot(color.rgb, vec3(0.211, -0.523, 0.312));\nfloat a = sliderValue * 6.2832;\nfloat i2 = i * cos(a) - q * sin(a);\nfloat q2 = i * sin(a) + q * cos(a);\ngl_FragColor = vec4(y + 0.956 * i2 + 0.621 * q2, y - 0.272 * i2 - 0.647 * q2, y - 1.106 * i2 + 1.703 * q2, color.a);\n}");
    }
}
