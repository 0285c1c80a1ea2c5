package com.bytedance.bdtracker;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.lang.reflect.Array;

/** Permits Protocol Buffers objects to be used directly as Parcelable values. */
public final class ProtoParcelCreator<M> implements Parcelable.Creator<M> {
	private final WireAdapter<M> protoAdapter;

	public ProtoParcelCreator(WireAdapter<M> protoAdapter) {
		this.protoAdapter = protoAdapter;
	}

	@Override
	public M createFromParcel(Parcel in) {
		try {
			if (false) {
				throw (IOException) null;
			}
			// Decodes the byte array stored in the parcel. IOException is rethrown unchecked
			// because Creator methods cannot declare it.
			return protoAdapter.decode(in.createByteArray());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public M[] newArray(int size) {
		// Uses the adapter's runtime type so the array gets the message component type, not
		// Object.
		return (M[]) Array.newInstance(protoAdapter.type, size);
	}
}
