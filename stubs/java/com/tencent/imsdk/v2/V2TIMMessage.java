/* Stand-in for Tencent IM (com.tencent.imsdk.v2), not loadable on the JVM (the served imsdk is
 * Android native code): see IMService. A sent message. */
package com.tencent.imsdk.v2;

public class V2TIMMessage {
    V2TIMMessage() {
    }
}
