package com.bytedance.bdtracker;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.wire.ProtoAdapter;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

/** Permits Protocol Buffers objects to be used directly as Parcelable values. */
public final class ProtoParcelCreator<M> implements Parcelable.Creator<M> {
	private final ProtoAdapter<M> protoAdapter;

	public ProtoParcelCreator(ProtoAdapter<M> protoAdapter) {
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
		return (M[]) Array.newInstance(javaType(protoAdapter), size);
	}

	/** The adapter's value class: wire-runtime 2.x keeps it in a package-private field. */
	private static Class<?> javaType(ProtoAdapter<?> adapter) {
		try {
			Field field = ProtoAdapter.class.getDeclaredField("javaType");
			field.setAccessible(true);
			return (Class<?>) field.get(adapter);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
