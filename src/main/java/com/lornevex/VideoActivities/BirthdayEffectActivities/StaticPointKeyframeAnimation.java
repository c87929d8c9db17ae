/*
 * Adds nothing to BaseKeyframeAnimation: the constructor passes the keyframes on, with PointF for
 * both type parameters.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.graphics.PointF;

import java.util.List;

/**
 * A point that keeps the value of its first keyframe.
 */
public class StaticPointKeyframeAnimation extends BaseKeyframeAnimation<PointF, PointF> {
    public StaticPointKeyframeAnimation(List<Keyframe<PointF>> keyframes) {
        super(keyframes);
    }
}
