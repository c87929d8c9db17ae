/*
 * Copies every sampled texel to the output as it is, alpha included, and leaves sliderValue
 * unused.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

/**
 * Passes the frame through unchanged; it takes no slider value.
 */
public class NoneFilter extends FilterItem {
    public NoneFilter() {
        setFragmentShader(HEADER + "void main(){\ngl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
    }
}
