/*
 * Round-trips a DescriptorProto with a nested type, an extension range, a reserved name and
 * unknown fields through its wire adapter, checking that the decoded message equals the original
 * and that unknown fields survive at both levels.
 */
package com.bytedance.bdtracker;

import static org.junit.Assert.assertEquals;

import com.sigmob.wire.DescriptorProto;
import com.sigmob.wire.DescriptorProto$ExtensionRange;
import com.sigmob.wire.DescriptorProto$ReservedRange;
import com.squareup.wire.FieldEncoding;

import org.junit.Test;

import okio.ByteString;

public class DescriptorProtoTest {

    @Test
    public void descriptorEncodesAndDecodesBackEqualWithItsUnknownFields() throws Exception {
        DescriptorProtoBuilder nested = new DescriptorProtoBuilder().setName("Inner");
        nested.reservedRanges.add(new DescriptorProto$ReservedRange(4, 6, ByteString.EMPTY));
        nested.addField(21, FieldEncoding.LENGTH_DELIMITED, ByteString.encodeUtf8("kept"));

        DescriptorProtoBuilder builder = new DescriptorProtoBuilder().setName("Outer");
        builder.nestedTypes.add(nested.buildDescriptor());
        builder.extensionRanges.add(new DescriptorProto$ExtensionRange(100, 200, ByteString.EMPTY));
        builder.reservedNames.add("old_field");
        builder.addField(99, FieldEncoding.VARINT, 42L);
        builder.addField(98, FieldEncoding.FIXED32, 7);
        DescriptorProto message = builder.buildDescriptor();

        byte[] bytes = DescriptorProto.ADAPTER.encode(message);
        DescriptorProto decoded = DescriptorProto.ADAPTER.decode(bytes);

        assertEquals(message, decoded);
        // encodedSize must agree with the number of bytes encode actually wrote.
        assertEquals(bytes.length, DescriptorProto.ADAPTER.encodedSize(message));
        assertEquals("Outer", decoded.name);
        assertEquals(Integer.valueOf(200), decoded.extension_range.get(0).end);
        assertEquals(message.unknownFields(), decoded.unknownFields());
        // Nine bytes: field 99's two-byte tag and the one-byte varint 42, plus field 98's two-byte
        // tag and four fixed32 bytes.
        assertEquals(9, decoded.unknownFields().size());
        // Field 21's key, 21*8+2 = 170, needs two varint bytes, then the length 4 and the text;
        // the field stays on the nested message.
        assertEquals(ByteString.of(new byte[]{(byte) 0xAA, 0x01, 0x04, 'k', 'e', 'p', 't'}),
                decoded.nested_type.get(0).unknownFields());
    }
}
