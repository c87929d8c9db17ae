/*
 * Holds the keyframe list as given, without copying it. The constructor is package-private, so
 * only classes in this package can extend it.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import java.util.List;

/**
 * An animation over a list of keyframes of type K that yields values of type A.
 */
public abstract class BaseKeyframeAnimation<K, A> {
    protected final List<? extends Keyframe<K>> keyframes;

    BaseKeyframeAnimation(List<? extends Keyframe<K>> keyframes) {
        this.keyframes = keyframes;
    }
}
