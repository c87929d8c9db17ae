package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.os.IInterface;

/**
 * A wrapped object passed across a binder.
 */
public interface IObjectWrapper extends IInterface {
}
