/*
 * Stores a drawable that is checked non-null at construction, and get returns that same instance
 * every time. The class is abstract, so subclasses supply whatever else Resource needs.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

/**
 * A resource that holds a drawable.
 */
public abstract class DrawableResource<T> implements Resource<T> {
    protected final T drawable;

    public DrawableResource(T drawable) {
        this.drawable = Preconditions.requireNonNull(drawable);
    }

    @Override
    public T get() {
        return drawable;
    }
}
