/* Stand-in for Tencent IM (com.tencent.imsdk.v2), not loadable on the JVM (the served imsdk is
 * Android native code): see IMService. One page of the conversation list. */
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMConversationResult {
    final List<V2TIMConversation> conversationList;

    V2TIMConversationResult(List<V2TIMConversation> conversationList) {
        this.conversationList = conversationList;
    }

    public List<V2TIMConversation> getConversationList() {
        return conversationList;
    }
}
