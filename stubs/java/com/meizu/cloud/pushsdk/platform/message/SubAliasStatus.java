// Stand-in for Meizu push's SubAliasStatus: a plain type, no server behind it.
package com.meizu.cloud.pushsdk.platform.message;

public class SubAliasStatus {
}
