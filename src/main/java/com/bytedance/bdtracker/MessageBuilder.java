package com.bytedance.bdtracker;

import androidx.annotation.Nullable;

import com.sigmob.wire.Message;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoWriter;

import okio.Buffer;
import okio.ByteString;

import java.io.IOException;

/** Builds instances of type {@code M}. */
public abstract class MessageBuilder<M extends Message<M, B>, B extends MessageBuilder<M, B>> {
	/** State lazily-initialized when unknown field bytes are provided to the builder. */
	@Nullable transient Buffer buffer;
	transient ProtoWriter writer;

	/**
	 * Unknown bytes sit either here or in buffer. ensureBuffer empties this field when it moves
	 * the bytes into buffer.
	 */
	transient ByteString unknownFieldBytes = ByteString.EMPTY;


	protected MessageBuilder() {
	}

	/**
	 * Discards the unknown fields collected so far.
	 */
	public final MessageBuilder<M, B> clear() {
		// Resets both stores, so the next build returns no unknown fields.
		unknownFieldBytes = ByteString.EMPTY;
		if (buffer != null) {
			buffer.clear();
			buffer = null;
		}
		writer = null;
		return this;
	}


	/**
	 * Returns the unknown fields that have been written to this builder. This should be fed into the
	 * message's constructor during {@link #build()}.
	 */
	public final ByteString buildUnknownFields() {
		// Drains the buffer into unknownFieldBytes once. Later calls return the same bytes until
		// more fields are added.
		if (buffer != null) {
			unknownFieldBytes = buffer.readByteString();
			buffer = null;
			writer = null;
		}
		return unknownFieldBytes;
	}

	/**
	 * Copies the bytes already held into the new buffer first, so fields added later come after
	 * them.
	 */
	private void ensureBuffer() {
		if (buffer == null) {
			buffer = new Buffer();
			writer = new ProtoWriter(buffer);
			try {
				writer.writeBytes(unknownFieldBytes);
			} catch (IOException e) {
				// An IOException here is treated as impossible and turned into AssertionError.
				throw new AssertionError();
			}
			unknownFieldBytes = ByteString.EMPTY;
		}
	}

	/**
	 * Writes an encoded field having the [tag, rawProtoAdapter, value] into this builder's
	 * unknown fields.
	 */
	public final MessageBuilder<M, B> addField(int tag, FieldEncoding fieldEncoding, @Nullable Object value) {
		// The value is written with the raw adapter for its encoding under the given tag.
		ensureBuffer();
		try {
			@SuppressWarnings("unchecked")
			ProtoAdapter<Object> rawProtoAdapter = (ProtoAdapter<Object>) fieldEncoding.rawProtoAdapter();
			rawProtoAdapter.encodeWithTag(writer, tag, value);
		} catch (IOException e) {
			throw new AssertionError();
		}
		return this;
	}

	/**
	 * Writes raw protobuf bytes into this builder's unknown fields.
	 */
	public final MessageBuilder<M, B> addUnknownBytes(ByteString bytes) {
		// Empty input allocates no buffer and changes nothing.
		if (bytes.size() > 0) {
			ensureBuffer();
			try {
				writer.writeBytes(bytes);
			} catch (IOException e) {
				throw new AssertionError();
			}
		}
		return this;
	}

	/**
	 * Returns a new message using the accumulated fields from this builder.
	 */
	public abstract M build();
}
