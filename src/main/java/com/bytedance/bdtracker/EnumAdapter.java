package com.bytedance.bdtracker;

import androidx.annotation.Nullable;

import com.sigmob.wire.ProtoAdapter$EnumConstantNotFoundException;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireEnum;

import java.io.IOException;

/**
 * Converts between an {@link WireEnum} instance and its integer tag value.
 *
 * @param <E> the enum type.
 */
public abstract class EnumAdapter<E extends WireEnum> extends ProtoAdapter<E> {
	/** The enum class, named in the error for an unknown value. */
	private final Class<E> type;

	protected EnumAdapter(Class<E> type) {
		super(FieldEncoding.VARINT, type);
		this.type = type;
	}

	@Override
	public final int encodedSize(E value) {
		// Size of the varint: values 0 to 127 take 1 byte; 300 takes 2 bytes.
		return UINT32.encodedSize(value.getValue());
	}

	/** Return this constant's enum instance, or null if it is unknown. */
	@Nullable
	protected abstract E fromValue(int value);

	@Override
	public final E decode(ProtoReader reader) throws IOException {
		// A number that fromValue does not know throws instead of returning null, so decoding the
		// whole message fails.
		int intValue = reader.readVarint32();
		E enumValue = fromValue(intValue);
		if (enumValue == null) {
			throw new ProtoAdapter$EnumConstantNotFoundException(intValue, type);
		}
		return enumValue;
	}

	@Override
	public final void encode(ProtoWriter writer, E value) throws IOException {
		writer.writeVarint32(value.getValue());
	}
}
