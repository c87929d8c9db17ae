/*
 * Mixes each pixel with its luma grey using a weight above 1. At sliderValue 0.5 the weight is
 * 1.5, pushing the colour 50% further from grey; alpha is kept.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

/**
 * Raises the saturation; sliderValue 0 leaves the colours as they are.
 */
public class ColorBoostFilter extends FilterItem {
    public ColorBoostFilter() {
        setFragmentShader(HEADER + "void main(){\nvec4 color = texture2D(inputImageTexture, textureCoordinate);\nfloat gray = dot(color.rgb, vec3(0.299, 0.587, 0.114));\ngl_FragColor = vec4(mix(vec3(gray), color.rgb, 1.0 + sliderValue), color.a);\n}");
    }
}
