/*
 * Serialises and parses message-descriptor records in protobuf wire format. encodedSize and encode
 * walk the same fields in the same tag order (1, 2, 6, 3, 4, 5, 8, 7, 9, 10) and then append the
 * preserved unknown bytes. decode accepts fields in any order into a DescriptorProtoBuilder and
 * keeps unrecognised tags as unknown fields, so a decode-then-encode round trip retains them.
 */
package com.bytedance.bdtracker;

import com.sigmob.wire.DescriptorProto;
import com.sigmob.wire.DescriptorProto$ExtensionRange;
import com.sigmob.wire.DescriptorProto$ReservedRange;
import com.sigmob.wire.protobuf.EnumDescriptorProto;
import com.sigmob.wire.protobuf.FieldDescriptorProto;
import com.sigmob.wire.protobuf.MessageOptions;
import com.sigmob.wire.protobuf.OneofDescriptorProto;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

/**
 * Encodes and decodes {@link DescriptorProto} messages.
 */
public final class DescriptorProtoAdapter extends ProtoAdapter<DescriptorProto> {
	public DescriptorProtoAdapter() {
		super(FieldEncoding.LENGTH_DELIMITED, DescriptorProto.class);
	}

	@Override
	public int encodedSize(DescriptorProto value) {
		// Null singular fields and empty lists add zero bytes, and nested types recurse through
		// DescriptorProto.ADAPTER. Example: a name "A" with nothing else costs 1 tag byte + 1
		// length byte + 1 data byte = 3.
		return STRING.encodedSizeWithTag(1, value.name)
				+ FieldDescriptorProto.ADAPTER.asRepeated().encodedSizeWithTag(2, value.field)
				+ FieldDescriptorProto.ADAPTER.asRepeated().encodedSizeWithTag(6, value.extension)
				+ DescriptorProto.ADAPTER.asRepeated().encodedSizeWithTag(3, value.nested_type)
				+ EnumDescriptorProto.ADAPTER.asRepeated().encodedSizeWithTag(4, value.enum_type)
				+ DescriptorProto$ExtensionRange.ADAPTER.asRepeated().encodedSizeWithTag(5, value.extension_range)
				+ OneofDescriptorProto.ADAPTER.asRepeated().encodedSizeWithTag(8, value.oneof_decl)
				+ MessageOptions.ADAPTER.encodedSizeWithTag(7, value.options)
				+ DescriptorProto$ReservedRange.ADAPTER.asRepeated().encodedSizeWithTag(9, value.reserved_range)
				+ STRING.asRepeated().encodedSizeWithTag(10, value.reserved_name)
				+ value.unknownFields().size();
	}

	@Override
	public DescriptorProto decode(ProtoReader reader) throws IOException {
		DescriptorProtoBuilder builder = new DescriptorProtoBuilder();
		// The token marks this message's bounds, and nextTag returns -1 at its end. The same token
		// must be handed back to endMessage.
		long token = reader.beginMessage();
		for (int tag; (tag = reader.nextTag()) != -1;) {
			switch (tag) {
				// Singular fields overwrite, so the last occurrence wins. Repeated fields append
				// one element per occurrence.
				case 1: builder.setName(STRING.decode(reader)); break;
				case 2: builder.fields.add(FieldDescriptorProto.ADAPTER.decode(reader)); break;
				case 6: builder.extensions.add(FieldDescriptorProto.ADAPTER.decode(reader)); break;
				case 3: builder.nestedTypes.add(DescriptorProto.ADAPTER.decode(reader)); break;
				case 4: builder.enumTypes.add(EnumDescriptorProto.ADAPTER.decode(reader)); break;
				case 5: builder.extensionRanges.add(DescriptorProto$ExtensionRange.ADAPTER.decode(reader)); break;
				case 8: builder.oneofDecls.add(OneofDescriptorProto.ADAPTER.decode(reader)); break;
				case 7: builder.setOptions(MessageOptions.ADAPTER.decode(reader)); break;
				case 9: builder.reservedRanges.add(DescriptorProto$ReservedRange.ADAPTER.decode(reader)); break;
				case 10: builder.reservedNames.add(STRING.decode(reader)); break;
				// An unrecognised tag is decoded with the raw adapter for its wire encoding and
				// stored in the builder's unknown fields. encode re-emits it after tag 10.
				default: {
					FieldEncoding fieldEncoding = reader.peekFieldEncoding();
					builder.addField(tag, fieldEncoding,
							fieldEncoding.rawProtoAdapter().decode(reader));
					break;
				}
			}
		}
		reader.endMessage(token);
		return builder.buildDescriptor();
	}

	@Override
	public void encode(ProtoWriter writer, DescriptorProto value) throws IOException {
		// When this message is nested, the total from encodedSize becomes its length prefix, so
		// every field written here must also be counted there.
		STRING.encodeWithTag(writer, 1, value.name);
		FieldDescriptorProto.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.field);
		FieldDescriptorProto.ADAPTER.asRepeated().encodeWithTag(writer, 6, value.extension);
		DescriptorProto.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.nested_type);
		EnumDescriptorProto.ADAPTER.asRepeated().encodeWithTag(writer, 4, value.enum_type);
		DescriptorProto$ExtensionRange.ADAPTER.asRepeated().encodeWithTag(writer, 5, value.extension_range);
		OneofDescriptorProto.ADAPTER.asRepeated().encodeWithTag(writer, 8, value.oneof_decl);
		MessageOptions.ADAPTER.encodeWithTag(writer, 7, value.options);
		DescriptorProto$ReservedRange.ADAPTER.asRepeated().encodeWithTag(writer, 9, value.reserved_range);
		STRING.asRepeated().encodeWithTag(writer, 10, value.reserved_name);
		writer.writeBytes(value.unknownFields());
	}
}
