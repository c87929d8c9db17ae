/*
 * Declares the typed reads and writes that serialised objects use one field at a time. A writer
 * calls setOutputField with an id before each value and closeField at the end. A reader calls
 * readField with an id and reads the value only when it returns true. The three caches come in
 * through the constructor and are handed on unchanged to sub-parcels, so nested objects reuse the
 * same reflected methods and classes.
 */
package androidx.versionedparcelable;

import android.os.Parcelable;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

/**
 * The app's own form of the library's VersionedParcel (the build leaves the library's class out):
 * the field-by-field reads and writes that ParcelVersionedParcel implements, and the method
 * and class caches that sub-parcels share.
 */
public abstract class VersionedParcel {
    protected final ArrayMap<String, Method> mReadCache;
    protected final ArrayMap<String, Method> mWriteCache;
    protected final ArrayMap<String, Class> mParcelizerCache;

    public VersionedParcel(ArrayMap<String, Method> readCache, ArrayMap<String, Method> writeCache, ArrayMap<String, Class> parcelizerCache) {
        this.mReadCache = readCache;
        this.mWriteCache = writeCache;
        this.mParcelizerCache = parcelizerCache;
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
