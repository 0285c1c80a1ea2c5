package com.sigmob.wire;

import okio.ByteString;

// Stand-in for the Sigmob SDK's protobuf message base (its repackaged copy of Square Wire 2.x's
// Message): a plain stand-in that holds the fields a message's adapter did not know. The type
// parameters are unbounded, as the app's builders (bdtracker.MessageBuilder) are not
// wire-runtime's Message.Builder.
public abstract class Message<M, B> {
    private final transient ByteString unknownFields;

    protected Message(ByteString unknownFields) {
        if (unknownFields == null) {
            throw new NullPointerException("unknownFields == null");
        }
        this.unknownFields = unknownFields;
    }

    /** The unknown fields in their wire encoding, tags included; empty, never null, when none. */
    public final ByteString unknownFields() {
        return unknownFields;
    }
}
