package com.bytedance.bdtracker;

import com.sigmob.wire.DescriptorProto;
import com.sigmob.wire.DescriptorProto$ExtensionRange;
import com.sigmob.wire.DescriptorProto$ReservedRange;
import com.sigmob.wire.Message;
import com.sigmob.wire.protobuf.EnumDescriptorProto;
import com.sigmob.wire.protobuf.FieldDescriptorProto;
import com.sigmob.wire.protobuf.MessageOptions;
import com.sigmob.wire.protobuf.OneofDescriptorProto;

import java.util.List;

/**
 * Builds {@link DescriptorProto} messages.
 */
public final class DescriptorProtoBuilder extends MessageBuilder {
	/**
	 * These public fields are filled directly by DescriptorProtoAdapter.decode. The lists grow by
	 * one element per decoded occurrence.
	 */
	public String name;

	public List<FieldDescriptorProto> fields = WireLists.newMutableList();

	public List<FieldDescriptorProto> extensions = WireLists.newMutableList();

	public List<DescriptorProto> nestedTypes = WireLists.newMutableList();

	public List<EnumDescriptorProto> enumTypes = WireLists.newMutableList();

	public List<DescriptorProto$ExtensionRange> extensionRanges = WireLists.newMutableList();

	public List<OneofDescriptorProto> oneofDecls = WireLists.newMutableList();

	public MessageOptions options;

	public List<DescriptorProto$ReservedRange> reservedRanges = WireLists.newMutableList();

	public List<String> reservedNames = WireLists.newMutableList();

	public DescriptorProtoBuilder setOptions(MessageOptions options) {
		this.options = options;
		return this;
	}

	public DescriptorProtoBuilder setName(String name) {
		this.name = name;
		return this;
	}

	/**
	 * Also drains the unknown fields held by the base builder. The current lists are passed
	 * straight to the constructor.
	 */
	public DescriptorProto buildDescriptor() {
		return new DescriptorProto(name, fields, extensions, nestedTypes, enumTypes, extensionRanges, oneofDecls, options, reservedRanges, reservedNames, super.buildUnknownFields());
	}

	/**
	 * Gives the same result as buildDescriptor, typed as Message.
	 */
	@Override
	public Message build() {
		return buildDescriptor();
	}

}
