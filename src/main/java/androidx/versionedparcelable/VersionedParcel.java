package androidx.versionedparcelable;

import android.os.Parcelable;

import com.lornevex.VideoActivities.BirthdayEffectActivities.CacheMap;

import java.lang.reflect.Method;

/**
 * The app's own form of the library's VersionedParcel (the build leaves the library's class out):
 * the field-by-field reads and writes that its Parcel-backed form b implements, and the method
 * and class caches that sub-parcels share.
 */
public abstract class VersionedParcel {
    protected final CacheMap<String, Method> a;
    protected final CacheMap<String, Method> b;
    protected final CacheMap<String, Class> c;

    public VersionedParcel(CacheMap<String, Method> readCache, CacheMap<String, Method> writeCache, CacheMap<String, Class> parcelizerCache) {
        this.a = readCache;
        this.b = writeCache;
        this.c = parcelizerCache;
    }

    public abstract void closeField();

    protected abstract VersionedParcel createSubParcel();

    public abstract boolean readBoolean();

    public abstract byte[] readByteArray();

    protected abstract CharSequence readCharSequence();

    public abstract boolean readField(int fieldId);

    public abstract int readInt();

    public abstract <T extends Parcelable> T readParcelable();

    public abstract String readString();

    public abstract void setOutputField(int fieldId);

    public abstract void writeBoolean(boolean value);

    public abstract void writeByteArray(byte[] bytes);

    protected abstract void writeCharSequence(CharSequence charSequence);

    public abstract void writeInt(int value);

    public abstract void writeParcelable(Parcelable parcelable);

    public abstract void writeString(String value);
}
