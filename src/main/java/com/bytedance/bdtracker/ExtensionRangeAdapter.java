/*
 * Protobuf adapter for an extension range made of two optional int32 fields, start (tag 1) and end
 * (tag 2). Any other tags are kept as unknown fields and written back after those two.
 */
package com.bytedance.bdtracker;

import com.sigmob.wire.DescriptorProto$ExtensionRange;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

public final class ExtensionRangeAdapter extends ProtoAdapter<DescriptorProto$ExtensionRange> {
	public ExtensionRangeAdapter() {
		super(FieldEncoding.LENGTH_DELIMITED, DescriptorProto$ExtensionRange.class);
	}

	@Override
	public int encodedSize(DescriptorProto$ExtensionRange value) {
		// Example: start 100 and end 1000 with no unknown bytes give (1 key + 1 varint) + (1 key +
		// 2 varint) = 5 bytes. A negative int32 takes a 10-byte varint.
		return INT32.encodedSizeWithTag(1, value.start)
				+ INT32.encodedSizeWithTag(2, value.end)
				+ value.unknownFields().size();
	}

	@Override
	public DescriptorProto$ExtensionRange decode(ProtoReader reader) throws IOException {
		ExtensionRangeBuilder builder = new ExtensionRangeBuilder();
		long token = reader.beginMessage();
		for (int tag; (tag = reader.nextTag()) != -1;) {
			switch (tag) {
				case 1: builder.setStart(INT32.decode(reader)); break;
				// A tag seen twice keeps its last value.
				case 2: builder.setEnd(INT32.decode(reader)); break;
				default: {
					FieldEncoding fieldEncoding = reader.peekFieldEncoding();
					builder.addField(tag, fieldEncoding,
							fieldEncoding.rawProtoAdapter().decode(reader));
					break;
				}
			}
		}
		reader.endMessage(token);
		return builder.buildExtensionRange();
	}

	@Override
	public void encode(ProtoWriter writer, DescriptorProto$ExtensionRange value) throws IOException {
		INT32.encodeWithTag(writer, 1, value.start);
		INT32.encodeWithTag(writer, 2, value.end);
		writer.writeBytes(value.unknownFields());
	}
}
