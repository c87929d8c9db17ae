/*
 * Adds nothing to its base class beyond fixing both the keyframe type and the output type to
 * PointF.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.graphics.PointF;

import java.util.List;

/**
 * Animates a point between keyframes.
 */
public class PointKeyframeAnimation extends BaseKeyframeAnimation<PointF, PointF> {
    public PointKeyframeAnimation(List<Keyframe<PointF>> keyframes) {
        super(keyframes);
    }
}
