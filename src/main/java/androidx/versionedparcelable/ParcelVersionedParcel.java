/*
 * Stores VersionedParcelable fields in an android.os.Parcel as self-sized blocks, so a reader can
 * skip fields it does not know. To write a field, setOutputField records where the field begins
 * and writes its header, and the typed write calls then add the value. The next setOutputField or
 * closeField goes back and stores the block's length. To read, readField hops from header to
 * header using those lengths until it reaches the wanted id, and the typed read calls then take
 * the value from the current position. createSubParcel starts a nested reader or writer on the
 * same Parcel that shares the reflection caches.
 */
package androidx.versionedparcelable;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

/**
 * Reads and writes fields as an int byte length covering the whole field, then an int field id,
 * then the field's own values.
 */
class ParcelVersionedParcel extends VersionedParcel {
    /**
     * One past the last position this instance may read; readField stops scanning here.
     */
    private final int mEnd;
    /**
     * Id of the field being written; closeField uses it to find the field's start in
     * mPositionLookup.
     */
    private int mCurrentField;
    private final Parcel mParcel;
    /**
     * Position where this instance began. While mNextRead still equals it, no field header has
     * been read yet.
     */
    private final int mOffset;
    /**
     * Maps each output field id to the position of its length placeholder. Writing the same id
     * again overwrites the earlier position.
     */
    private final SparseIntArray mPositionLookup;
    /**
     * Position of the next field header to read, which is also the end of the field being read
     * now.
     */
    private int mNextRead;
    /**
     * Id taken from the last field header read.
     */
    private int mFieldId;
    private final String mPrefix;

    ParcelVersionedParcel(Parcel parcel) {
        // Starts at the Parcel's current position, ends at its current data size, and gets caches
        // of its own.
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap(), new ArrayMap(), new ArrayMap());
    }

    @Override
    public void writeByteArray(byte[] bytes) {
        if (bytes != null) {
            // The length goes first so readByteArray can size its array before
            // Parcel.readByteArray fills it.
            this.mParcel.writeInt(bytes.length);
            this.mParcel.writeByteArray(bytes);
            return;
        }
        // A length of -1 marks a null array; readByteArray returns null for any negative length.
        this.mParcel.writeInt(-1);
    }

    @Override
    protected void writeCharSequence(CharSequence charSequence) {
        // Written by TextUtils with flags 0, in the form TextUtils.CHAR_SEQUENCE_CREATOR reads
        // back in readCharSequence.
        TextUtils.writeToParcel(charSequence, this.mParcel, 0);
    }

    @Override
    public void writeInt(int i) {
        this.mParcel.writeInt(i);
    }

    @Override
    public void writeParcelable(Parcelable parcelable) {
        // Written with flags 0. readParcelable loads it back using this class's class loader.
        this.mParcel.writeParcelable(parcelable, 0);
    }

    @Override
    public void writeString(String value) {
        this.mParcel.writeString(value);
    }

    /**
     * Overwrites the 0 placeholder written by setOutputField with the field's full length, then
     * puts the write position back. For example, a field started at 100 and ending at 124 gets 24
     * stored at 100.
     */
    @Override
    public void closeField() {
        int i = this.mCurrentField;
        // A value of -1 means no field is open yet, so there is nothing to patch.
        if (i >= 0) {
            int fieldStart = this.mPositionLookup.get(i);
            int dataPosition = this.mParcel.dataPosition();
            this.mParcel.setDataPosition(fieldStart);
            this.mParcel.writeInt(dataPosition - fieldStart);
            this.mParcel.setDataPosition(dataPosition);
        }
    }

    @Override
    protected VersionedParcel createSubParcel() {
        Parcel parcel = this.mParcel;
        // The sub-parcel ends where the current field ends (mNextRead). If no field has been read yet, it
        // takes this parcel's end instead. The method caches are shared, and the prefix grows by
        // two spaces.
        return new ParcelVersionedParcel(parcel, parcel.dataPosition(), this.mNextRead == this.mOffset ? this.mEnd : this.mNextRead, this.mPrefix + "  ", this.mReadCache, this.mWriteCache, this.mParcelizerCache);
    }

    private ParcelVersionedParcel(Parcel parcel, int start, int end, String prefix, ArrayMap<String, Method> readMethods, ArrayMap<String, Method> writeMethods, ArrayMap<String, Class> classes) {
        super(readMethods, writeMethods, classes);
        this.mPositionLookup = new SparseIntArray();
        // -1 means no output field is open and no field id has been read.
        this.mCurrentField = -1;
        this.mFieldId = -1;
        this.mParcel = parcel;
        this.mOffset = start;
        this.mEnd = end;
        this.mNextRead = start;
        this.mPrefix = prefix;
    }

    @Override
    public boolean readBoolean() {
        // Any nonzero int reads as true.
        return this.mParcel.readInt() != 0;
    }

    @Override
    public byte[] readByteArray() {
        int readInt = this.mParcel.readInt();
        if (readInt < 0) {
            return null;
        }
        byte[] bytes = new byte[readInt];
        this.mParcel.readByteArray(bytes);
        return bytes;
    }

    @Override
    protected CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.mParcel);
    }

    @Override
    public boolean readField(int i) {
        while (true) {
            // Once mEnd is reached, the scan ends and the result is whether the last header read
            // carries the asked id.
            if (this.mNextRead >= this.mEnd) {
                break;
            } else if (this.mFieldId == i) {
                return true;
            } else {
                // Ids are compared as decimal strings, so 10 sorts before 9. Once the current id
                // sorts after the one asked for, the scan stops without moving.
                if (String.valueOf(this.mFieldId).compareTo(String.valueOf(i)) > 0) {
                    return false;
                }
                // Jumps to the next field header and advances mNextRead by its stored length.
                this.mParcel.setDataPosition(this.mNextRead);
                // For example, with mNextRead at 200 and a stored length of 32, the header's id is
                // read and mNextRead becomes 232, the start of the following header.
                int readInt = this.mParcel.readInt();
                this.mFieldId = this.mParcel.readInt();
                this.mNextRead += readInt;
            }
        }
        return this.mFieldId == i;
    }

    @Override
    public int readInt() {
        return this.mParcel.readInt();
    }

    @Override
    public <T extends Parcelable> T readParcelable() {
        // Uses this class's class loader to find the Parcelable's creator.
        return this.mParcel.readParcelable(ParcelVersionedParcel.class.getClassLoader());
    }

    @Override
    public String readString() {
        return this.mParcel.readString();
    }

    @Override
    public void setOutputField(int i) {
        // Patches the previous field's length before starting a new one.
        closeField();
        this.mCurrentField = i;
        // The saved position is where the length placeholder goes. The length stored by closeField
        // therefore covers the 8 header bytes as well as the values.
        this.mPositionLookup.put(i, this.mParcel.dataPosition());
        // Placeholder for the length, filled in by closeField.
        writeInt(0);
        writeInt(i);
    }

    @Override
    public void writeBoolean(boolean value) {
        // Written as an int so that readBoolean's int read matches it.
        this.mParcel.writeInt(value ? 1 : 0);
    }
}
