/*
 * asBinder returns the remote binder passed in, which is what the platform sends when this
 * interface crosses processes. descriptor is kept for subclasses.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Client side of a binder interface: the remote binder and the interface descriptor it answers to.
 */
public class BaseProxy implements IInterface {
    private final IBinder remote;
    protected final String descriptor;

    protected BaseProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
