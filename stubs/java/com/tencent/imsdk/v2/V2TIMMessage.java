/* Stand-in for Tencent IM (com.tencent.imsdk.v2), not loadable on the JVM (the served imsdk is
 * Android native code): see IMService. A sent message. */
package com.tencent.imsdk.v2;

public class V2TIMMessage {
    final String msgID;
    final String sender;
    final String userID;
    final byte[] customData;

    V2TIMMessage(String msgID, String sender, String userID, byte[] customData) {
        this.msgID = msgID;
        this.sender = sender;
        this.userID = userID;
        this.customData = customData;
    }

}
