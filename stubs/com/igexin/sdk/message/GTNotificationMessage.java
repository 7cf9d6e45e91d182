/*
 * Stand-in for the Getui push SDK's notification message (com.igexin.sdk.message).
 */
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
