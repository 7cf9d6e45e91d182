/*
 * Stand-in for the X5 type of a failed request (com.tencent.smtt.export.external.interfaces); the app
 * reads none of its members.
 */
package com.tencent.smtt.export.external.interfaces;

public interface WebResourceRequest {
}
