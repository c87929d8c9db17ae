/*
 * Binder proxy whose BaseProxy receives the remote binder and the object-wrapper interface
 * descriptor.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.os.IBinder;

public final class ObjectWrapperProxy extends BaseProxy implements IObjectWrapper {
    ObjectWrapperProxy(IBinder binder) {
        super(binder, "com.google.android.gms.dynamic.IObjectWrapper");
    }
}
