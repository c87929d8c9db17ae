/*
 * Rotates each point about the centre by sliderValue * 3 radians at the centre, falling to 0 at
 * radius 0.5. At sliderValue 0.5 the centre turns 1.5 radians.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

/**
 * Swirls the middle of the frame; sliderValue is the twist.
 */
public class DistortFilter2 extends FilterItem {
    public DistortFilter2() {
        setFragmentShader(HEADER + "void main(){\nvec2 d = textureCoordinate - vec2(0.5);\nfloat a = sliderValue * 3.0 * max(0.5 - length(d), 0.0) / 0.5;\nvec2 uv = vec2(0.5) + vec2(d.x * cos(a) - d.y * sin(a), d.x * sin(a) + d.y * cos(a));\ngl_FragColor = texture2D(inputImageTexture, uv);\n}");
    }
}
