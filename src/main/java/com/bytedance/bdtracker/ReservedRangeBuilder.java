/*
 * Holds start, end and unknown fields while ReservedRangeAdapter decodes. buildReservedRange
 * passes them to the message constructor and drains the base class's unknown-field buffer.
 */
package com.bytedance.bdtracker;

import com.sigmob.wire.DescriptorProto$ReservedRange;
import com.sigmob.wire.Message;

public final class ReservedRangeBuilder extends MessageBuilder {
	public Integer start;


	public Integer end;


	public ReservedRangeBuilder setStart(Integer start) {
		this.start = start;
		return this;
	}


	public DescriptorProto$ReservedRange buildReservedRange() {
		return new DescriptorProto$ReservedRange(start, end, super.buildUnknownFields());
	}

	public ReservedRangeBuilder setEnd(Integer end) {
		this.end = end;
		return this;
	}

	@Override
	public Message build() {
		return buildReservedRange();
	}

}
