// Stand-in for the Getui push SDK's command result message: a plain type, no server behind it.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
