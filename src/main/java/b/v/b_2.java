/*
 * Reads and writes tagged fields on an Android Parcel. Each written field gets a header: a size
 * slot and the field id. The size is filled in later, once the next field is opened, by seeking
 * back to the recorded start. Reading scans these headers from position j, using each size to jump
 * to the next field until the wanted id turns up. Child containers share the same Parcel and
 * caches, and start at the current position.
 */
package b.v;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import app.core.shared.util.AppUtils;

import java.lang.reflect.Method;

public class b_2 extends a_2 {
    /**
     * Keeps the start position in {@link #e} of each field opened for writing. When the next field
     * is opened, {@link #a()} uses the start position of the last one to write its size into the
     * Parcel.
     */
    public final SparseIntArray d;

    /**
     * Parcel shared by this container and every child made by b().
     */
    public final Parcel e;
    /**
     * Parcel position where this container starts; b() compares j against it.
     */
    public final int f;
    /**
     * Read limit: i(int) stops scanning headers once j reaches this position.
     */
    public final int g;
    /**
     * Id of the field currently open for writing, or -1 before the first p(int).
     */
    public int i;
    /**
     * Prefix text; each child's prefix is this with two spaces appended.
     */
    public final String h;
    /**
     * Parcel position of the next field header to read.
     */
    public int j;
    /**
     * Id from the most recently read header, or -1 before any has been read.
     */
    public int k;

    /**
     * Creates a root container.
     */
    public b_2(final Parcel parcel) {
        // A root container covers the Parcel from its current position to its data size, with an
        // empty prefix and fresh caches.
        this(
                parcel,
                parcel.dataPosition(),
                parcel.dataSize(),
                "",
                new b.e.a_2<String, Method>(),
                new b.e.a_2<String, Method>(),
                new b.e.a_2<String, Class>());
    }

    public b_2(
            final Parcel parcel,
            final int parcelStart,
            final int parcelEnd,
            final String prefix,
            final b.e.a_2<String, Method> readCache,
            final b.e.a_2<String, Method> writeCache,
            final b.e.a_2<String, Class> parcelizerCache) {
        super(readCache, writeCache, parcelizerCache);
        this.d = new SparseIntArray();
        this.i = -1;
        this.j = 0;
        this.k = -1;
        this.e = parcel;
        this.f = parcelStart;
        this.g = parcelEnd;
        this.j = parcelStart;
        this.h = prefix;
    }

    @Override
    public void a() {
        // Nothing to close before the first field is opened.
        if (this.i >= 0) {
            int lastPosition = d.get(i);
            int dataBefore = e.dataPosition();
            e.setDataPosition(lastPosition);
            // The size counts the 8-byte header too: a field opened at 100 with 8 data bytes ends
            // at 116, so 16 is written at 100.
            e.writeInt(dataBefore - lastPosition);
            e.setDataPosition(dataBefore);
        }
    }

    @Override
    public a_2 b() {
        // The child starts here; its end is this container's end when no header has been read yet,
        // otherwise the next unread header position.
        return new b_2(
                e,
                e.dataPosition(),
                j == f ? g : j,
                AppUtils.appendAndGet(new StringBuilder(), h, "  "),
                a,
                b,
                c_4);
    }

    @Override
    public boolean f() {
        return e.readInt() != 0;
    }

    @Override
    public byte[] g() {
        int length = e.readInt();
        // -1 is the marker r(byte[]) writes for null, so null round-trips.
        if (length < 0) {
            return null;
        } else {
            byte[] bytes = new byte[length];
            e.readByteArray(bytes);
            return bytes;
        }
    }

    @Override
    public CharSequence h() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(e);
    }

    @Override
    public boolean i(int fieldId) {
        // Each pass reads one header at j and advances j by its size, ending on the field at or
        // past fieldId.
        while (j < g) {
            if (k == fieldId) {
                return true;
            }
            // Compares the ids as decimal text, so with k 5 and fieldId 3 the scan stops without
            // reading further.
            if (String.valueOf(k).compareTo(String.valueOf(fieldId)) > 0) {
                // We've already passed the desired field; return false
                return false;
            }
            e.setDataPosition(j);
            int size = e.readInt();
            k = e.readInt();
            j += size;
        }
        return k == fieldId;
    }

    @Override
    public int j() {
        return e.readInt();
    }

    @Override
    public <T extends Parcelable> T l() {
        // The Parcelable class must be loadable by this class's loader.
        return e.readParcelable(b_2.class.getClassLoader());
    }

    @Override
    public String n() {
        return e.readString();
    }

    @Override
    public void q(boolean val) {
        // Booleans take a full int; f() treats any non-zero value as true.
        e.writeInt(val ? 1 : 0);
    }

    @Override
    public void r(byte[] val) {
        if (val != null) {
            e.writeInt(val.length);
            e.writeByteArray(val);
        } else {
            e.writeInt(-1);
        }
    }

    @Override
    public void s(CharSequence val) {
        TextUtils.writeToParcel(val, e, 0);
    }

    @Override
    public void t(int val) {
        e.writeInt(val);
    }

    @Override
    public void u(Parcelable p) {
        e.writeParcelable(p, 0);
    }

    @Override
    public void v(String val) {
        e.writeString(val);
    }

    @Override
    public void p(int fieldId) {
        // The previous field's size is written first; then the new field's start, a 0 size
        // placeholder and the id are recorded.
        a();
        i = fieldId;
        d.put(fieldId, e.dataPosition());
        e.writeInt(0);
        e.writeInt(fieldId);
    }
}
