package com.sigmob.sdk.base.common;

// Stand-in for the Sigmob ad format type: a plain stand-in. The app names no format, so the enum has
// no constants; toString is the enum default.
public enum AdFormat {
}
