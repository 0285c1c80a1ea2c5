package com.sigmob.wire.protobuf;

import com.sigmob.wire.Message;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

import okio.Buffer;
import okio.ByteString;

// Part of the stand-ins for the Sigmob SDK's descriptor messages of this package
// (FieldDescriptorProto, EnumDescriptorProto, OneofDescriptorProto, MessageOptions): the app only
// carries them inside a DescriptorProto, reading none of their fields, so each keeps its whole
// body as unknown fields and writes it back unchanged.
abstract class OpaqueMessage<M extends OpaqueMessage<M>> extends Message<M, Void> {
    OpaqueMessage(ByteString body) {
        super(body);
    }

    /**
     * Equal only on identical bytes; real descriptor messages compare parsed fields, so the same
     * fields in another order differ here.
     */
    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass()
                && unknownFields().equals(((OpaqueMessage<?>) other).unknownFields());
    }

    @Override
    public int hashCode() {
        return unknownFields().hashCode();
    }

    /** Reads every field of a message as an unknown field; create makes the message of a body. */
    abstract static class Adapter<M extends OpaqueMessage<M>> extends ProtoAdapter<M> {
        Adapter(Class<M> type) {
            super(FieldEncoding.LENGTH_DELIMITED, type);
        }

        abstract M create(ByteString body);

        @Override
        public int encodedSize(M value) {
            return value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, M value) throws IOException {
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public M decode(ProtoReader reader) throws IOException {
            Buffer body = new Buffer();
            ProtoWriter bodyWriter = new ProtoWriter(body);
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                FieldEncoding encoding = reader.peekFieldEncoding();
                @SuppressWarnings("unchecked")
                ProtoAdapter<Object> raw = (ProtoAdapter<Object>) encoding.rawProtoAdapter();
                raw.encodeWithTag(bodyWriter, tag, raw.decode(reader));
            }
            reader.endMessage(token);
            return create(body.readByteString());
        }
    }
}
