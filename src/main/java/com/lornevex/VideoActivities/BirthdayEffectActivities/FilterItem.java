/*
 * Subclasses differ only in the shader string they set in their constructors, each built on
 * HEADER. The uniform handling here is shared by all of them, so a new filter needs only a shader
 * that reads sliderValue.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.opengl.GLES20;

/**
 * One live filter of the DJ screens: the fragment shader a GL renderer draws the preview with, and
 * the slider value the user sets by dragging across the preview. The renderer calls
 * findUniformLocations once the program is linked, then updateTime and bindUniforms before each
 * frame.
 */
public class FilterItem implements RecorderElement {
    /**
     * The inputs every filter shader here shares: the texture coordinate, the camera or video frame
     * and the slider value.
     */
    protected static final String HEADER = "precision highp float;\nvarying lowp vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nuniform float sliderValue;\n";

    /**
     * Written by the renderer after linking; nothing in this class sets it.
     */
    protected int program;
    protected String fragmentShader;
    /**
     * Starts at 0.5. It reaches the shader only through bindUniforms, so a change shows from the
     * next frame.
     */
    public float sliderValue = 0.5f;
    /**
     * When the linked shader has no sliderValue uniform, glGetUniformLocation gives -1, and
     * glUniform1f ignores location -1.
     */
    private int sliderValueLocation;

    public void setFragmentShader(String fragmentShader) {
        this.fragmentShader = fragmentShader;
    }

    public void setSliderValue(float sliderValue) {
        this.sliderValue = sliderValue;
    }

    /**
     * Called before each frame; filters that move over time read the clock here.
     */
    public void updateTime() {
    }

    public void findUniformLocations() {
        this.sliderValueLocation = GLES20.glGetUniformLocation(program, "sliderValue");
    }

    public void bindUniforms() {
        GLES20.glUniform1f(this.sliderValueLocation, this.sliderValue);
    }

    /**
     * The label the filter lists show: the class name without "Filter", e.g. "ColorBoost".
     */
    public String getName() {
        // replace removes every occurrence, so DistortFilter2 is listed as "Distort2" and
        // EdgeFilter as "Edge".
        return getClass().getSimpleName().replace("Filter", "");
    }
}
