/*
 * Collects start and end while ExtensionRangeAdapter decodes. A field that is never set stays null
 * and is left out when the result is encoded.
 */
package com.bytedance.bdtracker;

import com.sigmob.wire.DescriptorProto$ExtensionRange;
import com.sigmob.wire.Message;

public final class ExtensionRangeBuilder extends MessageBuilder {
	public Integer start;


	public Integer end;


	public ExtensionRangeBuilder setStart(Integer start) {
		this.start = start;
		return this;
	}


	public DescriptorProto$ExtensionRange buildExtensionRange() {
		return new DescriptorProto$ExtensionRange(start, end, super.buildUnknownFields());
	}

	public ExtensionRangeBuilder setEnd(Integer end) {
		this.end = end;
		return this;
	}

	@Override
	public Message build() {
		return buildExtensionRange();
	}

}
