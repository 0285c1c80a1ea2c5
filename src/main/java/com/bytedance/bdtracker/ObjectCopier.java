package com.bytedance.bdtracker;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 对象深拷贝
 */
public class ObjectCopier {

    /**
     * Copies through a Parcel, so the copy holds exactly what the object writes to a parcel;
     * fields left out of writeToParcel come back with their defaults.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> T deepCopy(T source) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(source, 0);
            // Rewind so the read starts at what was just written.
            parcel.setDataPosition(0);
            // The source's class loader lets an app class's CREATOR be found.
            return (T) parcel.readParcelable(source.getClass().getClassLoader());
        } finally {
            parcel.recycle();
        }
    }
}
