/*
 * At sliderValue 0.5, red drops by 0.05 and blue rises by 0.1; green and alpha are untouched.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

/**
 * Shifts the colours towards blue; sliderValue is the amount.
 */
public class CoolFilter extends FilterItem {
    public CoolFilter() {
        setFragmentShader(HEADER + "void main(){\nvec4 color = texture2D(inputImageTexture, textureCoordinate);\ngl_FragColor = vec4(color.r - 0.1 * sliderValue, color.g, color.b + 0.2 * sliderValue, color.a);\n}");
    }
}
