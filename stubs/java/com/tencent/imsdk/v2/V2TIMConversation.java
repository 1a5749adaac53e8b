/* Stand-in for Tencent IM (com.tencent.imsdk.v2), not loadable on the JVM (the served imsdk is
 * Android native code): see IMService. A one-to-one conversation ("c2c_" + peer user id). */
package com.tencent.imsdk.v2;

public class V2TIMConversation {
    final String conversationID;
    final String userID;

    V2TIMConversation(String conversationID, String userID) {
        this.conversationID = conversationID;
        this.userID = userID;
    }

    public String getConversationID() {
        return conversationID;
    }

    public String getUserID() {
        return userID;
    }
}
