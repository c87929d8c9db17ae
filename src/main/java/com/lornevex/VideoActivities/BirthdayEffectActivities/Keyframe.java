/*
 * Both values are final and set only in the constructor. isStatic only tests for a null end, so
 * the start value may be null too.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

/**
 * One step of an animation: a value at the start and one at the end. A keyframe without an end
 * value holds its start value.
 */
public class Keyframe<T> {
    public final T startValue;
    public final T endValue;

    public Keyframe(T startValue, T endValue) {
        this.startValue = startValue;
        this.endValue = endValue;
    }

    public boolean isStatic() {
        return endValue == null;
    }
}
