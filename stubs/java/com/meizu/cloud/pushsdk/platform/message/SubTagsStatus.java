// Stand-in for Meizu push's SubTagsStatus: a plain type, no server behind it.
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus {
}
