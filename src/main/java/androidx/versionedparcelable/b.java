package androidx.versionedparcelable;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.lornevex.VideoActivities.BirthdayEffectActivities.CacheMap;

import java.lang.reflect.Method;

/**
 * Reads and writes fields as an int byte length covering the whole field, then an int field id,
 * then the field's own values.
 */
class b extends VersionedParcel {
    private final int g;
    private int i;
    private final Parcel e;
    private final int f;
    private final SparseIntArray d;
    private int j;
    private int k;
    private final String h;

    b(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new CacheMap(), new CacheMap(), new CacheMap());
    }

    @Override
    public void writeByteArray(byte[] bytes) {
        if (bytes != null) {
            this.e.writeInt(bytes.length);
            this.e.writeByteArray(bytes);
            return;
        }
        // A length of -1 marks a null array; readByteArray returns null for any negative length.
        this.e.writeInt(-1);
    }

    @Override
    protected void writeCharSequence(CharSequence charSequence) {
        TextUtils.writeToParcel(charSequence, this.e, 0);
    }

    @Override
    public void writeInt(int i) {
        this.e.writeInt(i);
    }

    @Override
    public void writeParcelable(Parcelable parcelable) {
        this.e.writeParcelable(parcelable, 0);
    }

    @Override
    public void writeString(String value) {
        this.e.writeString(value);
    }

    /**
     * Overwrites the 0 placeholder written by setOutputField with the field's full length, then
     * puts the write position back. For example, a field started at 100 and ending at 124 gets 24
     * stored at 100.
     */
    @Override
    public void closeField() {
        int i = this.i;
        // A value of -1 means no field is open yet, so there is nothing to patch.
        if (i >= 0) {
            int fieldStart = this.d.get(i);
            int dataPosition = this.e.dataPosition();
            this.e.setDataPosition(fieldStart);
            this.e.writeInt(dataPosition - fieldStart);
            this.e.setDataPosition(dataPosition);
        }
    }

    @Override
    protected VersionedParcel createSubParcel() {
        Parcel parcel = this.e;
        // The sub-parcel ends where the current field ends (j). If no field has been read yet, it
        // takes this parcel's end instead. The method caches are shared, and the prefix grows by
        // two spaces.
        return new b(parcel, parcel.dataPosition(), this.j == this.f ? this.g : this.j, this.h + "  ", this.a, this.b, this.c);
    }

    private b(Parcel parcel, int start, int end, String prefix, CacheMap<String, Method> readMethods, CacheMap<String, Method> writeMethods, CacheMap<String, Class> classes) {
        super(readMethods, writeMethods, classes);
        this.d = new SparseIntArray();
        // -1 means no output field is open and no field id has been read.
        this.i = -1;
        this.k = -1;
        this.e = parcel;
        this.f = start;
        this.g = end;
        this.j = start;
        this.h = prefix;
    }

    @Override
    public boolean readBoolean() {
        // Any nonzero int reads as true.
        return this.e.readInt() != 0;
    }

    @Override
    public byte[] readByteArray() {
        int readInt = this.e.readInt();
        if (readInt < 0) {
            return null;
        }
        byte[] bytes = new byte[readInt];
        this.e.readByteArray(bytes);
        return bytes;
    }

    @Override
    protected CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.e);
    }

    @Override
    public boolean readField(int i) {
        while (true) {
            if (this.j >= this.g) {
                break;
            } else if (this.k == i) {
                return true;
            } else {
                // Ids are compared as decimal strings, so 10 sorts before 9. Once the current id
                // sorts after the one asked for, the scan stops without moving.
                if (String.valueOf(this.k).compareTo(String.valueOf(i)) > 0) {
                    return false;
                }
                // Jumps to the next field header and advances j by its stored length.
                this.e.setDataPosition(this.j);
                int readInt = this.e.readInt();
                this.k = this.e.readInt();
                this.j += readInt;
            }
        }
        return this.k == i;
    }

    @Override
    public int readInt() {
        return this.e.readInt();
    }

    @Override
    public <T extends Parcelable> T readParcelable() {
        return this.e.readParcelable(b.class.getClassLoader());
    }

    @Override
    public String readString() {
        return this.e.readString();
    }

    @Override
    public void setOutputField(int i) {
        // Patches the previous field's length before starting a new one.
        closeField();
        this.i = i;
        this.d.put(i, this.e.dataPosition());
        // Placeholder for the length, filled in by closeField.
        writeInt(0);
        writeInt(i);
    }

    @Override
    public void writeBoolean(boolean value) {
        this.e.writeInt(value ? 1 : 0);
    }
}
