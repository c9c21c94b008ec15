/*
 * Static helpers that write and read nullable Parcelables and binder interfaces on a Parcel.
 * readTypedObject must mirror writeTypedObject's leading int: 0 gives null, and any other value
 * lets the creator read the object's own fields.
 */
package app.appset;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Typed objects go over the wire as a presence flag (0 or 1) followed by the object itself.
 */
final class ParcelHelper {

    static <T extends Parcelable> T readTypedObject(Parcel parcel, Parcelable.Creator<T> creator) {
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }

    static void writeTypedObject(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }

    /**
     * A null interface is written as a null binder, so the reading side gets null back.
     */
    static void writeStrongInterface(Parcel parcel, IInterface value) {
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }
}
