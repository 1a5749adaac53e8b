/* Stand-in for Tencent IM (com.tencent.imsdk.v2), not loadable on the JVM (the served imsdk is
 * Android native code): see IMService. Connection listener of initSDK; the in-process service
 * has no connection, so it reports nothing. */
package com.tencent.imsdk.v2;

public abstract class V2TIMSDKListener {
}
