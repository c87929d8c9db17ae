/*
 * Runs a GLSL fragment shader that rotates each pixel's hue by an angle of offset times 10 times
 * sliderValue, so colours cycle over time. updateTime advances offset as seconds since startTime.
 * A Handler timer steps sliderValue through four levels on its own schedule. bindUniforms sends
 * both values on each call. It relies on findUniformLocations having first looked up their
 * locations in the inherited program.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.opengl.GLES20;
import android.os.Handler;

public class HueRotationFilter extends FilterItem {
    private int offsetLocation;
    private float offsetTime;
    private String offsetUniformName = "offset";
    public float sliderValue = 0.5f;
    private int sliderValueLocation;

    private long startTime;

    public float baseSliderValue = 0.2f;
    public int phase = 1;
    /**
     * Built with no Looper argument, so it binds to the constructing thread's Looper. The filter
     * must be created on a thread that has one, or the constructor throws.
     */
    private final Handler handler;

    public HueRotationFilter() {
        setFragmentShader("precision highp float;\nvarying lowp vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nuniform float offset;\n#define SPEED 10.0\nuniform lowp float sliderValue;\nvoid main(){\nlowp vec2 iResolution = vec2(1.0,1.0);\nvec2 uv = textureCoordinate.xy / iResolution.xy;\n\nfloat c = cos(offset*SPEED*sliderValue);\nfloat s = sin(offset*SPEED*sliderValue);\nmat4 hueRotation =\nmat4(  0.599,  0.187,  0.014, 0.057,\n     0.599,  0.187,  0.014, 0.057,\n     0.599,  0.187,  0.104, 0.057,\n    0.000,  0.000,  0.000, 1.0) +\n\nmat4( 0.501, -0.187, -0.104, -0.000,\n-0.599,  0.113, -0.014, -0.000,\n-0.500, -0.188,  0.186, 0.000,\n  0.000,  0.000,  0.000, 1.0) * c +\n\nmat4( 0.568,  0.130, -0.197, -0.000,\n-0.528,  0.035,  0.192, 0.000,\n 1.550, -1.050, -0.103, -0.000,\n 0.000,  0.000,  0.000, 1.0) * s;\n\nvec4 pixel = texture2D(inputImageTexture, uv);\ngl_FragColor = pixel * hueRotation;\n}");
        startTime = System.currentTimeMillis();


        handler = new Handler();


        // Cycles the slider value through preset phases every 3 seconds
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Phases go 1, 3, 2, 4 and back to 1. With baseSliderValue 0.2, sliderValue
                // becomes 5.0, 0.5, 10.0, then 0.2. The first step fires 1 s after construction
                // and each later step 3 s apart.
                if (phase == 1) {
                    sliderValue = baseSliderValue + 4.8f;
                    phase = 3;
                } else if (phase == 2) {
                    sliderValue = baseSliderValue + 9.8f;
                    phase = 4;
                }else if (phase == 3) {
                    sliderValue = baseSliderValue + 0.3f;
                    phase = 2;
                }else {
                    sliderValue = baseSliderValue;
                    phase = 1;
                }
                // Re-posting this runnable keeps the cycle running indefinitely. Only removing the
                // Handler's callbacks, as release does, ends it.
                handler.postDelayed(this,3000);
            }
        },1000);
    }

    @Override
    public void updateTime() {
        super.updateTime();
        // Example: 12.5 s after startTime, offsetTime is 12.5. Once it reaches 20, startTime is
        // reset, but this frame still sends the value of 20 or more. The next frame restarts near
        // 0, so the hue angle jumps back.
        this.offsetTime = ((float) (System.currentTimeMillis() - this.startTime)) / 1000.0f;
        if (this.offsetTime >= 20.0f) {
            this.startTime = System.currentTimeMillis();
        }
    }

    /**
     * Stops the phase cycle, so the filter can be freed; its screen calls this when destroyed.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Sets both the live and the base value. The next phase tick overwrites sliderValue with this
     * base plus that phase's increment, so a directly set value lasts only until then.
     */
    public void setSliderValue(float sliderValue) {
        this.sliderValue = sliderValue;
        this.baseSliderValue = sliderValue;
    }


    @Override
    public void bindUniforms() {
        super.bindUniforms();
        // Both values are re-sent on every bind, so changes made by the timer or updateTime show
        // on the next draw.
        GLES20.glUniform1f(this.offsetLocation, this.offsetTime);
        GLES20.glUniform1f(this.sliderValueLocation, this.sliderValue);
    }

    @Override
    public void findUniformLocations() {
        super.findUniformLocations();
        // Names must match the shader's uniforms "offset" and "sliderValue". A uniform the linker
        // dropped yields -1, which glUniform1f silently ignores.
        this.offsetLocation = GLES20.glGetUniformLocation(program, this.offsetUniformName);
        this.sliderValueLocation = GLES20.glGetUniformLocation(program, "sliderValue");
    }

}
