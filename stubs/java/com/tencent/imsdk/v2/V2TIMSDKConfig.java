/* Stand-in for Tencent IM (com.tencent.imsdk.v2), not loadable on the JVM (the served imsdk is
 * Android native code): see IMService. SDK options for initSDK; none are used here. */
package com.tencent.imsdk.v2;

public class V2TIMSDKConfig {
}
