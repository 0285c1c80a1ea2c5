/*
 * Mutable accumulator for one descriptor record during decoding. Scalar fields are set through
 * chained setters, repeated fields through public lists that DescriptorProtoAdapter appends to
 * directly, and unknown fields through the MessageBuilder base. buildDescriptor passes all of them
 * to the message constructor.
 */
package com.bytedance.bdtracker;

import com.sigmob.wire.DescriptorProto;
import com.sigmob.wire.DescriptorProto$ExtensionRange;
import com.sigmob.wire.DescriptorProto$ReservedRange;
import com.sigmob.wire.Message;
import com.sigmob.wire.protobuf.EnumDescriptorProto;
import com.sigmob.wire.protobuf.FieldDescriptorProto;
import com.sigmob.wire.protobuf.MessageOptions;
import com.sigmob.wire.protobuf.OneofDescriptorProto;
import com.squareup.wire.internal.Internal;

import java.util.List;

/**
 * Builds {@link DescriptorProto} messages.
 */
public final class DescriptorProtoBuilder extends MessageBuilder {
	public String name;

	/**
	 * Each list starts empty, so a repeated field absent from the input builds as an empty list,
	 * not null.
	 */
	public List<FieldDescriptorProto> fields = Internal.newMutableList();

	public List<FieldDescriptorProto> extensions = Internal.newMutableList();

	public List<DescriptorProto> nestedTypes = Internal.newMutableList();

	public List<EnumDescriptorProto> enumTypes = Internal.newMutableList();

	public List<DescriptorProto$ExtensionRange> extensionRanges = Internal.newMutableList();

	public List<OneofDescriptorProto> oneofDecls = Internal.newMutableList();

	public MessageOptions options;

	public List<DescriptorProto$ReservedRange> reservedRanges = Internal.newMutableList();

	public List<String> reservedNames = Internal.newMutableList();

	public DescriptorProtoBuilder setOptions(MessageOptions options) {
		this.options = options;
		return this;
	}

	public DescriptorProtoBuilder setName(String name) {
		this.name = name;
		return this;
	}

	/**
	 * buildUnknownFields drains the base buffer into bytes it keeps, so building a second time
	 * yields the same unknown fields.
	 */
	public DescriptorProto buildDescriptor() {
		return new DescriptorProto(name, fields, extensions, nestedTypes, enumTypes, extensionRanges, oneofDecls, options, reservedRanges, reservedNames, super.buildUnknownFields());
	}

	@Override
	public Message build() {
		return buildDescriptor();
	}

}
