// Stand-in for the Getui push SDK's notification message: a plain type, no server behind it.
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
