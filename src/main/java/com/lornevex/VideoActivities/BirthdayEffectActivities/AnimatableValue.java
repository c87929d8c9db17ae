/*
 * isStatic tells a caller whether the keyframes describe a fixed value, and createAnimation builds
 * a BaseKeyframeAnimation over those keyframes.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import java.util.List;

/**
 * A value described by keyframes that can make an animation of itself.
 */
public interface AnimatableValue<K, A> {
    BaseKeyframeAnimation<K, A> createAnimation();

    List<Keyframe<K>> getKeyframes();

    boolean isStatic();
}
