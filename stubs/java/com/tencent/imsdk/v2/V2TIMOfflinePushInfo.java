/* Stand-in for Tencent IM (com.tencent.imsdk.v2), not loadable on the JVM (the served imsdk is
 * Android native code): see IMService. Offline push settings of an invitation; there is no push
 * service in process, so nothing is read from it. */
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushInfo {
}
